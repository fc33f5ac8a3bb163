/*
 * Recording thread that reads 8 kHz mono 16-bit PCM from the microphone. For each read it reports
 * a level, encodes the samples to AMR with the native encoder in MR515 mode and buffers the
 * frames. When the loop ends it writes an AMR file, or reports why nothing was saved. Outcomes
 * reach the recorder's listener as 3503 for cancelled, 3504 for too short, empty or failed, and
 * 3506 with duration and file key for saved. The music stream stays muted for the whole run.
 */
package fentario.mchatcore.ptt;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;

import org.apache.http.util.ByteArrayBuffer;

final class RecordingThread extends Thread {
	final VoiceRecorder recorder;

	AudioRecord audioRecord;
	ByteArrayBuffer amrBuffer;
	AmrEncoder encoder;

	public RecordingThread(VoiceRecorder recorder) {
		super();
		this.recorder = recorder;
		// The AudioRecord is built on the caller's thread when the thread object is created, using
		// the recorder's minimum buffer size.
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, recorder.bufferSize);
		amrBuffer = new ByteArrayBuffer(recorder.bufferSize);
		encoder = new AmrEncoder();
	}

	/**
	 * Any old file at the path is deleted first. The file gets the standard "#!AMR\n" magic
	 * followed by the frames. The path is returned, or null if a write or the close fails.
	 */
	private String saveAmrFile(byte[] amrBytes) {
		String amrFilePath = CacheFiles.getVoicePath(recorder.fileKey);

		File tmp = new File(amrFilePath);
		if (tmp.exists()) {
			tmp.delete();
		}

		if (AppConfig.isTestMode()) {
		}

		FileOutputStream fos = null;
		try {

			byte[] amrHeader = { '#', '!', 'A', 'M', 'R', '\n' };
			fos = new FileOutputStream(tmp);
			fos.write(amrHeader, 0, amrHeader.length);
			fos.write(amrBytes, 0, amrBytes.length);
			fos.flush();

		} catch (IOException e) {
			e.printStackTrace();
			amrFilePath = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					amrFilePath = null;
				}
			}
		}

		return amrFilePath;
	}

	@Override
	public final void run() {
		AudioManager audioMgr = ShellApp.getAudioManager();
		audioMgr.setStreamMute(AudioManager.STREAM_MUSIC, true);

		try {
			// Posting true makes RecorderListener tell the stop listener that recording has
			// started.
			new CallbackTask(new RecorderListener(recorder), 0).post(true);

			audioRecord.startRecording();

			recorder.startTime = System.currentTimeMillis();
			long voiceDuration = 0;
			// 160 samples is 20 ms at 8 kHz; the byte buffer holds 160 × 2 = 320 bytes, and up to
			// 200 encoded bytes are kept per read.
			short[] pcmBuffer = new short[160];
			byte[] buffer = new byte[pcmBuffer.length * (4 / 2)];
			byte[] encoded = new byte[200];
			encoder.init();
			try {
				while (recorder.recording) {
					voiceDuration = System.currentTimeMillis() - recorder.startTime;
					// Recording stops at the cap: with a 60000 ms cap and 60012 ms elapsed, this
					// read is the last and the duration is clamped to 60000.
					if (voiceDuration >= recorder.maxDuration) {
						recorder.recording = false;
						voiceDuration = recorder.maxDuration;
					}

					int level = 0;
					int len = audioRecord.read(buffer, 0, buffer.length);

					if (len > 0) {
						// 16-bit little-endian PCM samples
						short[] amrBuf = new short[len / 2];
						int z = 0;
						for (int i = 0; i < amrBuf.length; i++) {
							byte lo = buffer[z++];
							byte hi = buffer[z++];
							// With low byte 0x34 and high byte 0x12, the sample is 0x1234.
							amrBuf[i] = (short) (lo & 0xff | hi << 8);
						}

						short maxPower = 0;
						short minPower = 0;

						for (short s : amrBuf) {
							maxPower = s > maxPower ? s : maxPower;
							minPower = s < minPower ? s : minPower;
						}
						// The level is the high byte of whichever peak is larger in magnitude; a
						// peak of 0x1234 gives 0x12, which is 18.
						if (Math.abs(maxPower) > Math.abs(minPower)) {
							level = (byte) Math.abs((byte) (maxPower >> 8));
						} else {
							level = (byte) Math.abs((byte) (minPower >> 8));
						}

						// The last argument carries the MR515 mode ordinal. Only positive results
						// are appended to the AMR buffer.
						len = encoder.encode(buffer, len, encoded, AmrMode.MR515.ordinal());
						if (len > 0) {
							amrBuffer.append(encoded, 0, len);
						}
					}

					if (recorder.callback != null)
						recorder.callback.onLevel(level);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			encoder.close();

			audioRecord.release();
			audioRecord = null;

			new CallbackTask(new RecorderListener(recorder), 0).post(false);
			if (AppConfig.isTestMode()) {
			}

			// The checks run in order: cancellation first, then a duration under the minimum, then
			// a non-empty buffer to save, and otherwise 3504.
			if (recorder.cancelled) {
				new CallbackTask(recorder.listener, 3503).post(null);
			} else if (voiceDuration < recorder.minDuration) {
				new CallbackTask(recorder.listener, 3504).post(null);
			} else if (amrBuffer.length() > 0) {

				String savedFilePath = saveAmrFile(amrBuffer.toByteArray());
				if (savedFilePath != null) {
					new CallbackTask(recorder.listener, 3506)
							.post(new Object[] { voiceDuration, recorder.fileKey });
				}
			} else {
				new CallbackTask(recorder.listener, 3504).post(null);
			}
		} catch (Exception e) {
			// A failure here clears the flag, releases the recorder and reports that nothing was
			// captured.
			recorder.recording = false;
			if (audioRecord != null) {
				audioRecord.release();
				audioRecord = null;
			}
			new CallbackTask(recorder.listener, 3504).post(null);
		} finally {
			// The music stream is unmuted on every exit path.
			audioMgr.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
	}
}
