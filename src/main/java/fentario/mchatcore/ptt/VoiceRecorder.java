/*
 * Singleton that controls one recording at a time. startRecording starts a RecordingThread, which
 * reads this object's file key, durations, listeners and volatile flags. stopRecording clears the
 * recording flag so the thread's loop ends, and the cancelled flag decides the reported outcome.
 * Durations are in milliseconds and default to a 60 s maximum and a 1 s minimum. The buffer size
 * is the platform minimum for 8 kHz mono 16-bit input.
 */
package fentario.mchatcore.ptt;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import fentario.mchatcore.ResultCallback;

public class VoiceRecorder {
	public static final String TAG = VoiceRecorder.class.getSimpleName();

	private static VoiceRecorder instance;

	private RecordingThread recordThread;

	long startTime;
	long fileKey;
	long maxDuration = 60000L;
	long minDuration = 1000L;
	int bufferSize;
	volatile boolean recording;
	volatile boolean cancelled;
	ResultCallback listener;
	ModeListener stopListener = null;

	RecordingCallback callback;

	private VoiceRecorder() {
		this.bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
	}

	public static VoiceRecorder getInstance() {
		if (instance == null) {
			instance = new VoiceRecorder();
		}
		return instance;
	}

	public final void setDurations(long max, long min) {
		maxDuration = max;
		minDuration = min;
	}

	public final void setResultCallback(ResultCallback listener) {
		this.listener = listener;
	}

	public final void setLevelListener(RecordingCallback callback) {
		this.callback = callback;
	}

	public final void setStopListener(ModeListener listener) {
		this.stopListener = listener;
	}

	/**
	 * This only sets the flags; the thread notices them at its next loop check, after the current
	 * read returns.
	 */
	public final void stopRecording(boolean cancelled) {
		Log.d(TAG, "yyyyy  public void stopRecoding(boolean cancel) {");
		this.cancelled = cancelled;
		recording = false;
	}

	/**
	 * Returns false and changes nothing while a recording or its thread is still running. The
	 * flags are set before the thread starts, so its loop sees recording as true. If the thread
	 * cannot be built or started, the flag is reset and the exception is rethrown.
	 */
	public final boolean startRecording(long fileKey) {
		boolean started = false;
		if (!isRecording()) {
			Log.d(TAG, "yyyyy  public void startRecoding(long fileKey) {");
			this.fileKey = fileKey;
			cancelled = false;
			recording = true;
			try {
				recordThread = new RecordingThread(this);
				recordThread.start();
			} catch (Exception e) {
				recording = false;
				throw e;
			}
			started = true;
		}
		return started;
	}

	public final boolean isRecording() {
		// Busy while the flag is set or while the previous thread is still alive, for example
		// while it saves the file after a stop.
		return recordThread == null ? recording : recording || recordThread.isAlive();
	}
}
