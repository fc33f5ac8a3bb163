/*
 * Request object with code 28 and kind 6 that carries a room id, a sequence, user ids, names and
 * rows of short pairs. Text, path and parse all return null.
 */
package fentario.mchatcore.net.message;

import java.lang.reflect.Array;

import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

public final class GroupMessage extends TimedRequest {
	public short roomId;
	public short seq;
	public byte version;
	public int[] userIds;
	public String[] names;
	public short[][] pairs;

	public GroupMessage(ResponseCallback callback, short roomId, short seq, int[] userIds, String[] names) {
		// The public path passes an empty 0×0 short array, so pairs is not null on any object
		// built through it.
		this(callback, roomId, seq, userIds, names, (short[][]) Array.newInstance(short.class, 0, 0));
	}

	private GroupMessage(ResponseCallback callback, short roomId, short seq, int[] userIds, String[] names,
			short[][] sb) {
		super(callback, 28);

		// The fields are zeroed first and then assigned from the arguments, so only the second
		// group of assignments decides the final values.
		this.roomId = 0;
		this.seq = 0;
		this.userIds = null;
		this.names = null;
		this.pairs = null;

		this.roomId = roomId;
		this.seq = seq;
		// Every instance gets version 70 whatever the caller passes.
		this.version = 70;
		this.userIds = userIds;
		this.names = names;
		this.pairs = sb;
	}

	@Override
	public final byte getKind() {
		return 6;
	}

	@Override
	public final String getText() {
		return null;
	}

	@Override
	public final String getPath() {
		return null;
	}

	@Override
	public final Object parse(byte[] resposne) {
		return null;
	}
}
