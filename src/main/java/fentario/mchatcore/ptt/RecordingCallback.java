/*
 * Receives the input level from each pass of the recording loop; passes where nothing was read
 * report 0.
 */
package fentario.mchatcore.ptt;

public interface RecordingCallback {
	void onLevel(int level);
}
