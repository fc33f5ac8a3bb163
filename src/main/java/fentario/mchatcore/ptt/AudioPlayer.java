/*
 * Singleton that plays voice message files through MediaPlayer and keeps a queue of messages to
 * play next. When speaker mode changes mid-clip, it rebuilds the player on the ring stream
 * (loudspeaker) or the voice-call stream (earpiece) and seeks back to the same position. Around
 * playback it manages audio focus, music-stream muting, the proximity sensor and several
 * listeners. Results go to the caller's callback through CallbackTask codes: 13572 for started,
 * 13570 for stopped mid-play and 13571 for finished. Codes 2000 and 2001 come back into onResult
 * as delayed internal steps. Dispatched events 57 and 58 mark start and stop.
 */
package fentario.mchatcore.ptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.event.BaseComponent;

public final class AudioPlayer extends BaseComponent implements MediaPlayer.OnCompletionListener, ResultCallback {
	private static AudioPlayer instance;
	/**
	 * Counts created players; createPlayer increments it before prepare, so a player that fails to
	 * start is also counted.
	 */
	static int playerCount = 0;

	private StateListener modeListener;

	/**
	 * This field is not cleared by stopPlayback, so pause and completion can still report which
	 * message was playing.
	 */
	private VoiceMessage currentRequest;
	private long startTime;
	private Equalizer equalizer;
	MediaPlayer mediaPlayer;
	/**
	 * The code-2000 task, posted one second after the queue runs dry; play cancels it so a new
	 * clip is not affected.
	 */
	private CallbackTask completionTimer;
	/**
	 * The code-2001 task: a loudspeaker restart deferred until 2.5 s after the clip started. While
	 * it is set, onCompletion does nothing.
	 */
	private CallbackTask seekTimer;

	/**
	 * The message and position saved by pausePlayback; resumePlayback consumes them.
	 */
	private VoiceMessage pausedRequest;
	private long pausedPosition;
	float rightVolume = -1.0F;
	float leftVolume = -1.0F;
	private int requestIndex = -1;
	private int lastIndex = -1;
	/**
	 * When false, play does not register the proximity sensor listener.
	 */
	public boolean enabled = true;

	private ResultCallback completionListener;
	public Callback playbackListener;

	private ModeListener statusListener = null;
	private ArrayList queue = new ArrayList();

	private int musicMaxVolume;
	private int voiceMaxVolume;

	AudioManager audioManager = null;
	boolean playing = false;
	/**
	 * Starts true, so the first clip goes to the loudspeaker path unless setSpeakerMode changed
	 * it.
	 */
	boolean speakerMode = true;
	private int streamType = AudioManager.STREAM_RING;

	/**
	 * Prevents requesting or abandoning audio focus twice.
	 */
	boolean audioFocusHeld = false;
	AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

	SensorEventListener sensorListener = new ProximitySensorListener(this);

	private ResultCallback proximityListener = new NoOpEventListener(this);

	private SensorManager sensorManager = (SensorManager) ShellApp.getInstance().getSystemService(
			Context.SENSOR_SERVICE);
	/**
	 * getDefaultSensor returns null on devices without a proximity sensor.
	 */
	private Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

	/**
	 * Registers a receiver for wired-headset plug and Bluetooth headset audio-state broadcasts;
	 * getInstance runs this once for the singleton.
	 */
	private AudioPlayer() {
		audioManager = (AudioManager) ShellApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
		musicMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		voiceMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction("android.bluetooth.headset.action.AUDIO_STATE_CHANGED");
		BroadcastReceiver receiver = new PlaybackPositionReceiver(this);
		ShellApp.getInstance().registerReceiver(receiver, filter);
	}

	/**
	 * The stream is STREAM_RING only when loudspeaker is requested and neither A2DP nor a wired
	 * headset is on; a wired headset with loudspeaker requested gives STREAM_VOICE_CALL. If
	 * prepare or start throws, the finally block releases the player and the equalizer, and the
	 * exception reaches the caller.
	 */
	private MediaPlayer createPlayer(boolean openLoundspeaker, String url) throws IOException {
		MediaPlayer player = new MediaPlayer();
		boolean isConnectMicphone = openLoundspeaker ? audioManager.isBluetoothA2dpOn() || audioManager.isWiredHeadsetOn() : false;
		this.streamType = (openLoundspeaker && !isConnectMicphone) ? AudioManager.STREAM_RING : AudioManager.STREAM_VOICE_CALL;
		player.setAudioStreamType(this.streamType);
		boolean started = false;
		try {
			player.setDataSource(url);

			boolean createEqualizer = true;
			if (openLoundspeaker) {
				// On devices whose model or product string matches these checks, the equalizer is
				// skipped even on loudspeaker.
				if (Build.MODEL.toLowerCase().contains("galaxy nexus") || Build.PRODUCT.toLowerCase().contains("jfltexx")) {
					createEqualizer = false;
				}
			} else {
				createEqualizer = false;
			}

			if (createEqualizer) {
				try {
					equalizer = new Equalizer(0, player.getAudioSessionId());
					equalizer.setEnabled(true);
					short maxNumberOfBand = equalizer.getNumberOfBands();
					short maxEQLevel = equalizer.getBandLevelRange()[1];
					if (AppConfig.isTestMode()) {
					}

					// Every band is raised to the top of the equalizer's level range; an equalizer
					// failure is printed and playback goes on without it.
					for (short band = 0; band < maxNumberOfBand; band++) {
						equalizer.setBandLevel(band, maxEQLevel);
					}
				} catch (Exception ex) {
					if (AppConfig.isTestMode()) {
					}
					ex.printStackTrace();
				}
			}

			playerCount++;
			player.setVolume(1.0F, 1.0F);
			player.setLooping(false);
			// prepare is synchronous, so this call blocks until the file is ready to start.
			player.prepare();
			player.start();
			started = true;
		} finally {
			if (!started) {
				if (null != equalizer) {
					equalizer.release();
				}
				equalizer = null;
				player.release();
			}
		}
		return player;
	}

	/**
	 * Builds the instance on the first call and returns the same one after that.
	 */
	public static AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	private void notifyStatus(boolean started) {
		if (statusListener != null) {
			this.statusListener.onModeChanged(started);
		}
	}

	/**
	 * Needs a live mediaPlayer and currentRequest. The completion listener is removed before the
	 * old player is stopped, so it cannot call back into onCompletion. The listener is attached to
	 * the new player only after the seek. startTime is reset here, so later elapsed-time checks
	 * count from the restart.
	 */
	void restartPlayback(boolean openLoudspeaker, int position) throws IOException {
		mediaPlayer.setOnCompletionListener(null);
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;

		if (null != equalizer) {
			equalizer.setEnabled(false);
			equalizer.release();
		}
		equalizer = null;

		mediaPlayer = createPlayer(openLoudspeaker, currentRequest.getFilePath());
		startTime = System.currentTimeMillis();
		mediaPlayer.seekTo(position);
		mediaPlayer.setOnCompletionListener(this);
	}

	private void notifyPlayStart(VoiceMessage source) {
		dispatch(this, 57, source);
	}

	/**
	 * The XOR means only a real change does anything. While a clip plays, a switch to loudspeaker
	 * within 2500 ms of the start is deferred: switching at 900 ms posts code 2001 with the
	 * position after 1600 ms. Any other switch restarts at once. If the restart fails, the sensor
	 * is released, and if the player is gone the clip is finished through onCompletion(null).
	 */
	synchronized void setSpeakerMode(boolean openLoudspeaker) {
		if (speakerMode ^ openLoudspeaker) {
			speakerMode = openLoudspeaker;
			Log.i("MediaPlayerManager", "Play Mode Change");
			if (playing && mediaPlayer != null) {
				try {
					if (modeListener != null) {
						modeListener.onStateChanged(speakerMode);
					}

					int position = mediaPlayer.getCurrentPosition();
					// This is wall-clock time since the start or last restart, not the media
					// position.
					long duration = System.currentTimeMillis() - startTime;
					if (seekTimer != null) {
						ShellApp.getInstance().removeDelayed(seekTimer);
						seekTimer.reset();
						seekTimer = null;
					}

					if (openLoudspeaker && duration < 2500L) {
						if (AppConfig.isTestMode()) {
						}
						this.seekTimer = new CallbackTask(this, 2001);
						this.seekTimer.postDelayed(position, 2500L - duration);
					} else {
						this.restartPlayback(openLoudspeaker, position);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					e1.toString();
					if (AppConfig.isTestMode()) {
					}
					releaseSensor();
					if (mediaPlayer == null) {
						onCompletion(null);
					}
				}
			} else if (modeListener != null && openLoudspeaker) {
				modeListener.onStateChanged(speakerMode);
			}
		}
	}

	private void notifyPlayStop(VoiceMessage source) {
		dispatch(this, 58, source);
	}

	private void releaseSensor() {
		try {
			sensorManager.unregisterListener(this.sensorListener, proximitySensor);
		} catch (Exception ex) {
		}
	}

	/**
	 * Needs a non-empty queue; it takes the head and plays it with the internal proximity listener
	 * before dispatching event 57 and logging a stat event.
	 */
	private void playNext() {
		VoiceMessage nextRequest = (VoiceMessage) queue.remove(0);
		this.play(proximityListener, nextRequest);
		notifyPlayStart(nextRequest);
		StatLoggers.getLoginLog().log(
				new StatEvent(21614).addLong("type", nextRequest.getCreatedAt()).addLong(
						"ts", System.currentTimeMillis()));
	}

	/**
	 * Code 2000 sets speakerMode back to true and tells the mode listener, but only if a mode
	 * listener is set. Code 2001 carries the saved position as an Integer and restarts on
	 * loudspeaker at that position.
	 */
	@Override
	public final void onResult(int code, Object result) {
		switch (code) {
		case 2000:
			this.completionTimer = null;
			if (modeListener != null) {
				modeListener.onStateChanged(true);
				speakerMode = true;
			}
			break;
		case 2001:
			try {
				this.seekTimer = null;
				this.restartPlayback(true, (Integer) result);
			} catch (Exception e3) {
				e3.printStackTrace();
				releaseSensor();
				if (mediaPlayer == null) {
					onCompletion(null);
				}
			}
			break;
		}
	}

	/**
	 * Queued messages start only through resumePlayback, or after a completed clip in
	 * onCompletion.
	 */
	public final void enqueue(VoiceMessage request) {
		this.queue.add(request);
	}

	/**
	 * Stops any current clip, unmutes ring, mutes music and takes transient focus before starting.
	 * The callback gets 13572 on start. On failure the error is printed and playback is stopped,
	 * which restores the streams and releases focus and the sensor.
	 */
	public final void play(ResultCallback callback, VoiceMessage request) {
		if (AppConfig.isTestMode()) {
		}
		// The pending code-2000 task is cancelled so it cannot reset speaker mode during the new
		// clip.
		if (null != completionTimer) {
			ShellApp.getInstance().removeDelayed(completionTimer);
		}

		this.stopPlayback();
		audioManager.setStreamMute(AudioManager.STREAM_RING, false);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		this.requestAudioFocus();
		currentRequest = request;

		try {
			completionListener = callback;
			// The player uses the speaker mode as it stands now; code 13572 is posted before the
			// completion listener is attached.
			mediaPlayer = createPlayer(speakerMode, currentRequest.getFilePath());
			startTime = System.currentTimeMillis();
			playing = true;
			new CallbackTask(callback, 13572).post(null);
			mediaPlayer.setOnCompletionListener(this);

			if (enabled) {
				sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_FASTEST);
			}

			notifyStatus(true);

		} catch (Exception e4) {
			e4.printStackTrace();
			releaseSensor();
			stopPlayback();
		}
	}

	public final void setPlaybackListener(Callback playbackListener) {
		this.playbackListener = playbackListener;
	}

	public final void setModeListener(StateListener modeListener) {
		this.modeListener = modeListener;
	}

	public final void setStatusListener(ModeListener statusListener) {
		this.statusListener = statusListener;
	}

	/**
	 * currentRequest is read into a local once, and that local is checked for null and then
	 * compared by message id.
	 */
	public final boolean isPlayingType(int type) {
		VoiceMessage request = currentRequest;
		return playing && request != null && type == request.getMessageId();
	}

	/**
	 * filePath must not be null, since equals is called on it.
	 */
	public final boolean isPlayingUrl(String filePath) {
		VoiceMessage request = currentRequest;
		return playing && request != null && filePath.equals(request.getFilePath());
	}

	public final int getStreamType() {
		return streamType;
	}

	/**
	 * Requests transient focus on the ring stream. If focus is not granted, the flag stays false
	 * so the next call tries again.
	 */
	public final void requestAudioFocus() {
		Log.v("MediaPlayerManager", "requestAudioFocus mAudioFocus = " + audioFocusHeld);
		if (!audioFocusHeld) {
			int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_RING,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				audioFocusHeld = true;
			} else {
				Log.e("MediaPlayerManager", "AudioManager request Audio Focus result = " + result);
			}
		}
	}

	public final void abandonAudioFocus() {
		Log.v("MediaPlayerManager", "abandonAudioFocus mAudioFocus = " + audioFocusHeld);
		if (audioFocusHeld) {
			audioManager.abandonAudioFocus(focusListener);
			audioFocusHeld = false;
		}
	}

	/**
	 * Music is unmuted and any deferred restart is cancelled first. Code 13570 goes out only when
	 * the player was really playing, and completionListener is then cleared so a later completion
	 * reports to no one. The sensor, the status listener and focus are handled even when no player
	 * exists.
	 */
	public final void stopPlayback() {
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

		if (seekTimer != null) {
			ShellApp.getInstance().removeDelayed(seekTimer);
			seekTimer.reset();
			seekTimer = null;
		}

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
				if (AppConfig.isTestMode()) {
				}
				new CallbackTask(completionListener, 13570).post(null);
			}

			completionListener = null;

			if (null != equalizer) {
				equalizer.setEnabled(false);
				equalizer.release();
			}
			equalizer = null;

			mediaPlayer.release();
			mediaPlayer = null;
			playing = false;
		}

		releaseSensor();
		notifyStatus(false);
		abandonAudioFocus();
	}

	public final boolean isPlaying() {
		return playing;
	}

	/**
	 * Drops the paused snapshot and every queued message, then stops the current clip.
	 */
	public final void clearQueue() {
		pausedRequest = null;
		pausedPosition = 0L;
		queue.clear();
		stopPlayback();
	}

	/**
	 * The position is read before stopPlayback releases the player. currentRequest survives the
	 * stop, so event 58 still names the message.
	 */
	public final void pausePlayback() {
		if (playing && currentRequest != null) {
			pausedRequest = currentRequest;
			pausedPosition = mediaPlayer.getCurrentPosition();
			stopPlayback();
			notifyPlayStop(currentRequest);
		}
	}

	/**
	 * The snapshot is cleared whether or not the replay works. play catches its own failures and
	 * leaves mediaPlayer null, so seekTo then throws, and control falls through to the queue.
	 */
	public final void resumePlayback() {
		boolean playNext = true;
		if (pausedRequest != null) {

			try {
				try {
					play(proximityListener, pausedRequest);
					notifyPlayStart(pausedRequest);
					mediaPlayer.seekTo((int) pausedPosition);
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				} finally {
					pausedRequest = null;
					pausedPosition = 0L;
				}
				playNext = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (playNext) {
			// The queue head starts only when nothing is playing.
			if (!playing && queue.size() > 0) {
				playNext();
			}
		}
	}

	public final void clearPlaybackListener() {
		playbackListener = null;
	}

	/**
	 * Also called with null from the failure paths. If the queue is empty, it ends the session:
	 * sensor released, status false, the speaker reset scheduled in one second, 13571 posted with
	 * the message, focus abandoned and event 58 sent. Otherwise the next queued clip plays.
	 */
	@Override
	public final void onCompletion(MediaPlayer mp) {
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		if (AppConfig.isTestMode()) {
		}
		if (seekTimer != null) {
			// a delayed restart is pending, so the completion is ignored
		} else if (queue.size() == 0) {
			playing = false;
			releaseSensor();
			notifyStatus(false);
			completionTimer = new CallbackTask(this, 2000);
			completionTimer.postDelayed(null, 1000L);
			new CallbackTask(completionListener, 13571).post(currentRequest);
			abandonAudioFocus();
			notifyPlayStop(currentRequest);
		} else {
			playNext();
		}
	}
}
