/*
 * Abstract request that holds a HashMap of params and leaves the body bytes to subclasses; it is
 * built with no callback and code 0.
 */
package fentario.mchatcore.net.message;

import java.util.HashMap;

import fentario.mchatcore.net.TimedRequest;

public abstract class MapMessage extends TimedRequest {
	public HashMap params;

	@Override
	public abstract byte[] getBytes();

	protected MapMessage() {
		super(null, 0);
	}
}
