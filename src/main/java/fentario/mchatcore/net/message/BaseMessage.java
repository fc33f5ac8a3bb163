/*
 * Abstract request base that carries a short type and key and IV byte arrays, built with no
 * callback and code 0.
 */
package fentario.mchatcore.net.message;

import fentario.mchatcore.net.TimedRequest;

public abstract class BaseMessage extends TimedRequest {
	public short type;
	public byte[] key;
	public byte[] iv;

	protected BaseMessage() {
		super(null, 0);
	}
}
