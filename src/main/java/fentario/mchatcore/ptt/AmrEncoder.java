/*
 * Binding to a native AMR encoder; the OpenCoreAmr library is loaded when the class initializes.
 */
package fentario.mchatcore.ptt;

public class AmrEncoder {
	static {
		System.loadLibrary("OpenCoreAmr");
	}

	public native int encode(byte[] in, int in_size, byte[] out, int out_size);

	public native void init();

	public native void close();
}
