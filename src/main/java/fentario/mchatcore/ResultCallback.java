/*
 * Callback that receives an integer error number and a response object in one call.
 */
package fentario.mchatcore;

public interface ResultCallback {
	public void onResult(int errNo, Object response);
}
