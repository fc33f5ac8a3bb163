/*
 * Builds outgoing packets with PacketWriter. Each body starts with the user id as an int and a
 * request byte, written by newBuilder, and then carries fields for that request. Every packet's
 * type is the browser service id from AppConfig. An IOException while writing is printed, and the
 * packet is still returned with whatever bytes reached the writer.
 */
package fentario.mchatcore.net.message;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.Packet;
import fentario.mchatcore.packet.PacketWriter;

public final class MessageFactory {
	/**
	 * Static and synchronized, so concurrent callers take the class lock in turn; the header is a
	 * 4-byte id followed by one byte for the request.
	 */
	public synchronized static PacketWriter newBuilder(int userId, int requestId) {
		PacketWriter s = new PacketWriter();
		s.writeInt(userId);
		s.writeByte(requestId);
		return s;
	}

	public static Packet buildAudio(int cookie, long params, short version, byte[] content) {
		// Request 22 body layout: params as a long, version as a short, then the content bytes.
		PacketWriter s = newBuilder(cookie, 22);
		try {
			s.writeLong(params);
			s.writeShort(version);
			s.writeByteArray(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Packet cmd = new Packet();
		cmd.type = AppConfig.getBrowserServiceId();
		cmd.body = s.toByteArray();
		return cmd;
	}

	public static Packet buildTextMap(int userId, String content, HashMap params, byte[] trace) {
		PacketWriter s = newBuilder(userId, 11);
		// Request 11 puts a zero byte before the text.
		s.writeByte(0);
		try {
			s.writeShortString(content);
			// A null or empty map is written as count 0. Otherwise the count goes out as one byte,
			// followed by key byte-strings and value short-strings in the map's iteration order.
			if (params == null || params.size() == 0) {
				s.writeByte(0);
			} else {
				s.writeByte(params.size());
				@SuppressWarnings("unchecked")
				Iterator<Map.Entry<String, String>> entries = params.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<String, String> entry = entries.next();
					String key = entry.getKey();
					String value = entry.getValue();
					s.writeByteString(key);
					s.writeShortString(value);
				}
			}
			// The trace bytes always come after the map section.
			s.writeByteArray(trace);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Packet cmd = new Packet();
		cmd.type = AppConfig.getBrowserServiceId();
		cmd.body = s.toByteArray();
		return cmd;
	}

	public static Packet buildArray(int userId, short senderThreadId, short receiverThreadIds, byte size,
			String[] receiverNames, short[][] userAndThreadIdArray) {
		PacketWriter s = newBuilder(userId, 21);
		s.writeByte(0);
		try {
			s.writeShort(senderThreadId);
			s.writeShort(receiverThreadIds);
			s.writeByte(size);
			// Names are prefixed by an int count. Each row of the pair array must hold at least
			// two shorts; a shorter row throws ArrayIndexOutOfBoundsException, which this catch
			// does not handle.
			s.writeInt(receiverNames.length);
			for (int i = 0; i < receiverNames.length; i++) {
				s.writeShortString(receiverNames[i]);
			}
			s.writeInt(userAndThreadIdArray.length);
			for (int i = 0; i < userAndThreadIdArray.length; i++) {
				s.writeShort(userAndThreadIdArray[i][0]);
				s.writeShort(userAndThreadIdArray[i][1]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Packet cmd = new Packet();
		cmd.type = AppConfig.getBrowserServiceId();
		cmd.body = s.toByteArray();
		return cmd;
	}

	public static Packet buildBinary(int userId, short roomThreadId, byte[] key1, byte[] key2) {
		PacketWriter s = newBuilder(userId, 12);
		// Request 12 layout: room thread id, a zero byte, then the two key arrays in order.
		s.writeShort(roomThreadId);
		s.writeByte(0);
		try {
			s.writeByteArray(key1);
			s.writeByteArray(key2);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Packet cmd = new Packet();
		cmd.type = AppConfig.getBrowserServiceId();
		cmd.body = s.toByteArray();
		return cmd;
	}
}
