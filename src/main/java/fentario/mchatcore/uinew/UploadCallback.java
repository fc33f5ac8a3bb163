/*
 * Single callback fired by UploadResultCallback once an upload reports success and its message is
 * ready.
 */
package fentario.mchatcore.uinew;

public abstract interface UploadCallback {

	void onUploadSuccess();
}
