/*
 * Forwards the recording thread's start (true) or stop (false) signal to the recorder's stop
 * listener when one is set; the result must be a Boolean.
 */
package fentario.mchatcore.ptt;

import fentario.mchatcore.ResultCallback;

final class RecorderListener implements ResultCallback {
	final VoiceRecorder recorder;

	RecorderListener(VoiceRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onResult(int code, Object result) {
		boolean isStart = (Boolean) result;
		if (recorder.stopListener != null) {
			recorder.stopListener.onModeChanged(isStart);
		}
	}
}
