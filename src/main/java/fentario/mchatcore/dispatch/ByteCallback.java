/*
 * Receives the success flag and reply bytes; bytes are null after timeouts.
 */
package fentario.mchatcore.dispatch;

public interface ByteCallback {
    public void onBytes(boolean ok, byte[] bytes);
}
