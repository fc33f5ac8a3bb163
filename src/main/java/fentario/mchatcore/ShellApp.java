package fentario.mchatcore;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.request.ReportClientInfoRequest;
import fentario.mchatcore.pushnotification.PushNotifier;
import fentario.mchatcore.net.ConnectioinChangeReceiver;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.HttpTaskResponse;
import fentario.mchatcore.net.MessageService;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.activities.ActivitiesManager;
import fentario.mchatcore.ui.story.StoryRequestHandler;
import fentario.mchatcore.uinew.ChatGroupActivity;
import fentario.mchatcore.uinew.ChatSingleActivity;
import fentario.mchatcore.uinew.DialogActivity;
import fentario.mchatcore.uinew.WelcomeActivity;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.AppContext;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TelephonyInfo;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.PKService;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ShellApp extends Application implements ResultCallback, EventHandler {
	public static ShellApp instance = null;

	private MessageHandler uiHandler = null;
	private MessageHandler bgHandler = null;
	private byte readyFlags = 0;

	private ArrayList weakListeners = null;

	private static InputMethodManager inputMethodManager = null;
	private static ClipboardManager clipboardManager = null;
	private static PowerManager powerManager = null;
	private Bitmap avatarMask = null;

	private Set callbacks = null;

	private static boolean[] spareFlagsA = null;
	private static boolean[] spareFlagsB = null;
	
	private static boolean loggedIn = false;
	
	private int dialogAction = -1;
	private String dialogTitle;
	private String dialogContent;
	
	private static String sourceTag = "";
	private static String splashIcon = "";
	private static String hockeyKey = "";
	
	/**
	 * Returns null if the resource cannot be opened or decoded; the stream is always closed.
	 */
	public static Bitmap loadRawBitmap(int id) {
		Bitmap rawBitmap = null;
		InputStream is = null;
		
		try {
			is = instance.getResources().openRawResource(id);
			rawBitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		
		return rawBitmap;
	}

	/**
	 * Returns null on any failure. The decoded source is recycled once masked, so only the masked
	 * copy survives. Needs avatarMask, which onCreate loads.
	 */
	public static Bitmap loadFileBitmap(File file, int width, int height) {
		Bitmap masked = null;
		try {
			Bitmap source = StringUtil.decodeBitmap(file, width);
			if (source != null) {
				masked = StringUtil.maskBitmap(source, instance.avatarMask, width, height);
				source.recycle();
			}
		} catch (Exception e) {
		}
		return masked;
	}

	public static Bitmap loadBytesBitmap(byte[] data, int width, int height) {
		Bitmap masked = null;
		try {
			Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (source != null) {
				masked = StringUtil.maskBitmap(source, instance.avatarMask, width, height);
				source.recycle();
			}
		} catch (Exception e) {
		}
		return masked;
	}
	
	/**
	 * Every PendingIntent here uses request code 0 with FLAG_UPDATE_CURRENT, so two intents for
	 * the same activity share one PendingIntent and the later extras replace the earlier ones.
	 */
	public static PendingIntent chatGroupPendingIntent(long id) {
		Intent intent = new Intent(instance, ChatGroupActivity.class);
		intent.putExtra("EXT_CHAT_FROM_SHELL_NOTIFICATION", Boolean.TRUE);
		intent.putExtra("EXT_CHATROOM_ID", id);

		return PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public static PendingIntent mainPendingIntent() {
		Intent intent = new Intent(instance, MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.putExtra("SHOW_TAB", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public static PendingIntent chatSinglePendingIntent(int pkIndex) {
		Intent intent = new Intent(instance, ChatSingleActivity.class);
		intent.setAction("fentario.mchatcore.ui.openmochat");
		intent.putExtra("EXT_MONET_ID", pkIndex);
		intent.putExtra("EXT_CHAT_FROM_SHELL_NOTIFICATION", Boolean.TRUE);
		return PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Both toast helpers only post a CallbackTask; the toast itself is built in onResult.
	 */
	public static void showShortToast(String text) {
		new CallbackTask(instance, 2001).post(text);
	}

	public static void showLongToast(String text) {
		new CallbackTask(instance, 2002).post(text);
	}

	/**
	 * Inflating with a null root drops the layout params of the layout's root view.
	 */
	public static View inflateFromActivity(Activity activity, int id) {
		return activity.getLayoutInflater().inflate(id, null);
	}
	
	public static View inflateLayout(int id) {
		return ((LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(id, null);
	}

	public static final Object systemService(String key) {
		return instance.getSystemService(key);
	}

	/**
	 * Held weakly, so registering does not keep the listener alive.
	 */
	public static void registerListener(Marker object) {
		instance.weakListeners.add(new WeakReference(object));
	}
	
	/**
	 * True only once bits 1, 2 and 4 have all been OR'd in through postReadyFlag.
	 */
	public static boolean isReady() {
		return (instance.readyFlags & 7) == 7;
	}
	
	public static boolean isLoggedIn() {
		return loggedIn;
	}

	public static WindowManager getWindowManager() {
		return (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);
	}

	public static ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static final ClipboardManager getClipboardManager() {
		if (clipboardManager == null) {
			clipboardManager = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
		}

		return clipboardManager;
	}

	public static final PowerManager getPowerManager() {
		if (powerManager == null) {
			powerManager = (PowerManager) instance.getSystemService(Context.POWER_SERVICE);
		}

		return powerManager;
	}

	public static final AudioManager getAudioManager() {
		return (AudioManager) instance.getSystemService(Context.AUDIO_SERVICE);
	}

	public static ShellApp getInstance() {
		return instance;
	}
	
	/**
	 * Falls back to the built-in string when the package info cannot be read.
	 */
	public static final String appVersion() {
		String version = "1.0.1";
		try {
			PackageInfo pi = instance.getPackageManager().getPackageInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
			if (pi != null) {
				version = pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return version;
	}
	
	public static String getSourceTag() {
		return sourceTag;
	}
	
	public static String getSplashIcon() {
		return splashIcon;
	}
	
	public static String getHockeyKey() {
		return hockeyKey;
	}
	
	/**
	 * Tries the telephony id, then the Wi-Fi MAC, then a digit string from Build fields. The
	 * result is always prefixed and hashed, so callers never see the raw id.
	 */
	public static final String deviceId() {
		String result = TelephonyInfo.getInstance().getDeviceId();
		if (StringUtil.isEmpty(result)) {
			TelephonyInfo.getInstance();
			result = TelephonyInfo.getWifiMacAddress();
		}

		// fall back to a value built from the build properties
		if (StringUtil.isEmpty(result)) {
			// Each field contributes one digit, its length mod 10: a BOARD of "msm8974" (7 chars)
			// gives 7. With the "35" prefix the result is 15 characters.
			int board = Build.BOARD.length() % 10;
			int brand = Build.BRAND.length() % 10;
			int cpuAbi = Build.CPU_ABI.length() % 10;
			int device = Build.DEVICE.length() % 10;
			int display = Build.DISPLAY.length() % 10;
			int host = Build.HOST.length() % 10;
			int id = Build.ID.length() % 10;
			int manufacturer = Build.MANUFACTURER.length() % 10;
			int model = Build.MODEL.length() % 10;
			int product = Build.PRODUCT.length() % 10;
			int tags = Build.TAGS.length() % 10;
			int type = Build.TYPE.length() % 10;
			int user = Build.USER.length() % 10;
			
			result = "35" + board + brand + cpuAbi + device + display + host + id + manufacturer + model + product + tags + type + user;
		}
		
		result = "Fentario_" + result;
		
		return StringUtil.toFileName(result);
	}

	public static void disconnectNetwork() {
		PacketDispatcher.stopSession();
	}

	/**
	 * Clearing the stored session first makes the restart begin without the old session values.
	 */
	public static void reconnect() {
		AppConfig.setSession("", 0, "");
		PacketDispatcher.restartSession();
	}

	public static void onLoggedIn() {
	}
	
	public static void onLogout() {
	}

	public static void broadcastLoginSucceeded() {
		Intent intent = new Intent("fentario.mchatcore.ShellApp.on_reg_and_login_succeeded");
		instance.sendBroadcast(intent);
	}
	
	public static void broadcastProfileSetup() {
		Intent intent = new Intent("fentario.mchatcore.ShellApp.on_finished_setup_profile");
		instance.sendBroadcast(intent);
	}
	
	public static void showConfirmDialog(Context context, String title, String content,
			DialogInterface.OnClickListener positiveAction, DialogInterface.OnClickListener negativeAction) {
		DialogParams params = new DialogParams(context, title, content);
		params.positiveListener = positiveAction;
		params.negativeListener = negativeAction;
		new CallbackTask(instance, 2003).post(params);
	}

	public static void showConfirmDialogWithLabels(Context context, String title, String content,
			DialogInterface.OnClickListener positiveAction, DialogInterface.OnClickListener negativeAction,
			String cancelLabel, String confirmLabel) {
		DialogParams params = new DialogParams(context, title, content, cancelLabel, confirmLabel);
		params.positiveListener = positiveAction;
		params.negativeListener = negativeAction;
		new CallbackTask(instance, 2003).post(params);
	}

	public static void showCancelableDialog(String title, String content,
			DialogInterface.OnClickListener positiveAction, DialogInterface.OnCancelListener cancelListener,
			Context context) {
		DialogParams params = new DialogParams(context, title, content);
		params.positiveListener = positiveAction;
		params.cancelListener = cancelListener;
		new CallbackTask(instance, 2003).post(params);
	}
	
	public static void hideKeyboard(IBinder token) {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		inputMethodManager.hideSoftInputFromWindow(token, 0);
	}

	/**
	 * Delivers both objects as one Object[2] in msg.obj, under what 1003 on the UI handler.
	 */
	public final void sendPair(Object first, Object second) {
		Message msg = uiHandler.obtainMessage(1003);
		msg.obj = new Object[] { first, second };
		uiHandler.sendMessage(msg);
	}

	/**
	 * Removes only what-1000 messages whose obj is this same tag object.
	 */
	public final void removeBgMessages(Object tag) {
		bgHandler.removeMessages(1000, tag);
	}

	public final void removeDelayed(Object tag) {
		uiHandler.removeMessages(1000, tag);
	}

	/**
	 * UI-thread counterpart of postDelayedMessage; yield is a delay in milliseconds.
	 */
	public final void sendDelayed(Object message, long yield) {
		Message msg = uiHandler.obtainMessage(1000);
		msg.obj = message;
		uiHandler.sendMessageDelayed(msg, yield);
	}

	public final void postMessage(Object object) {
		Message msg = bgHandler.obtainMessage(1000);
		msg.obj = object;
		bgHandler.sendMessage(msg);
	}

	/**
	 * Acts on the UI handler only; background messages stay queued.
	 */
	public final void removeMessages(int what) {
		uiHandler.removeMessages(what);
	}
	
	public final void postRunnable(Runnable r) {
		bgHandler.post(r);
	}

	public final void postDelayedMessage(Object object, long yield) {
		Message msg = bgHandler.obtainMessage(1000);
		msg.obj = object;
		bgHandler.sendMessageDelayed(msg, yield);
	}

	public static void addCallback(Action action) {
		instance.callbacks.add(action);
	}

	public static void removeCallback(Action action) {
		instance.callbacks.remove(action);
	}

	/**
	 * Drops every runnable and message on the background handler whose token or obj is tag.
	 */
	public final void cancelCallbacks(Object tag) {
		bgHandler.removeCallbacksAndMessages(tag);
	}

	/**
	 * The delay is fixed at 20 seconds.
	 */
	public final void postDelayedRunnable(Runnable r) {
		bgHandler.postDelayed(r, 20000L);
	}
	
	/**
	 * The dialog is stored before the foreground check so resendPendingDialog can replay it later.
	 * If another package's activity is on top, nothing is shown now.
	 */
	public final void showDialogActivity(int action, String title, String content) {
		dialogAction = action;
		dialogTitle = title;
		dialogContent = content;
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1); 
		ComponentName componentInfo = runningTaskInfo.get(0).topActivity; 
		String curPackageName = componentInfo.getPackageName(); 
		if (!getPackageName().equals(curPackageName)) {
			return;
		}
		Intent intent = new Intent(instance, DialogActivity.class);
		intent.putExtra("EXTRA_ACTION", action);
		intent.putExtra("EXTRA_TITLE", title);
		intent.putExtra("EXTRA_CONTENT", content);
		PendingIntent pendingIntent = PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Replays only a fully set dialog; clearPendingDialog resets all three fields.
	 */
	public final void resendPendingDialog() {
		if ((dialogTitle != null) && (dialogContent != null) && (dialogAction != -1)) {
			showDialogActivity(dialogAction, dialogTitle, dialogContent);
		}
	}
	
	public final void clearPendingDialog() {
		dialogAction = -1;
		dialogTitle = null;
		dialogContent = null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because every static helper reads instance.
		instance = this;
		AppContext.appName = getPackageName();
		AppContext.resources = getResources();
		
		weakListeners = new ArrayList();
		callbacks = new HashSet();
		
		uiHandler = new MessageHandler("UIHandler");
		
		HandlerThread thread = new HandlerThread("BGHandler");
		thread.setDaemon(true);
		thread.start();
		
		bgHandler = new MessageHandler(thread.getLooper(), "BGHandler");

		// Posted only after both handlers exist; this sets ready bit 1.
		this.postReadyFlag((byte) 1);
		
		AssetManager am = getAssets();
		InputStream is = null;
		
		// Reads c.json in 128-byte chunks: a 300-byte file takes reads of 128, 128 and 44. A
		// missing file or bad JSON leaves all three values empty.
		try {
			is = am.open("c.json");
			
			byte [] content = new byte[0];
			byte [] buffer = new byte[128];
			int size = is.read(buffer, 0, buffer.length);
			while (size != -1) {
				int _start = content.length;
				content = Arrays.copyOf(content, _start + size);
				System.arraycopy(buffer, 0, content, _start, size);

				size = is.read(buffer, 0, buffer.length);
			}
			
			JSONObject json = new JSONObject(new String(content));
			
			sourceTag = json.optString("source_tag", "");
			splashIcon = json.optString("splash_icon", "");
			hockeyKey = json.optString("hockey_key", "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}
		}
		
		AppStartupThread appStartupThread = new AppStartupThread();
		appStartupThread.initServerConfig();
		
		// Must load before any loadFileBitmap or loadBytesBitmap call.
		avatarMask = loadRawBitmap(DrawableResources.avatar_mask);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(ConnectioinChangeReceiver.getInstance(), filter);

		AppConfig.isTestMode();
	}

	/**
	 * Android only calls this in emulated processes; after the background looper quits, later
	 * background posts are not delivered. The main looper may not quit.
	 */
	@Override
	public void onTerminate() {
		if(avatarMask != null) {
			avatarMask.recycle();
			avatarMask = null;
		}
		
		bgHandler.getLooper().quit();
		unregisterReceiver(ConnectioinChangeReceiver.getInstance());
		PushNotifier.cancelAllNotifications();
		super.onTerminate();
	}

	@Override
	public final void onResult(int index, Object result) {
		switch (index) {
		case 2000: {
			onReadyFlag(((Byte) result).byteValue());
			break;
		}
		
		case 2004: {
			int loginResult = (Integer) result;

			boolean bFinished = MainActivity.finishToWelcome(loginResult);
			
			if (!bFinished) {
				Intent intent = new Intent(instance, WelcomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXTRA_RESON", loginResult);
				// FLAG_ONE_SHOT lets this PendingIntent be sent once.
				PendingIntent pendingIntent = PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_ONE_SHOT);
				
				try {
					pendingIntent.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		
		case 2001: {
			Toast toast = Toast.makeText(this, (String) result, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		}
		
		case 2002: {
			Toast toast = Toast.makeText(this, (String) result, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		}
		
		// The dialog is always cancelable and always has a positive button. The negative button
		// and cancel listener are added only when given; null labels fall back to TranslationManager.
		case 2003: {
			DialogParams params = (DialogParams) result;
			AlertDialog.Builder builder = new AlertDialog.Builder(params.context);
			builder.setCancelable(true);
			if (params.title != null) {
			builder.setTitle(params.title);
			}
			builder.setMessage(params.message);
			
			if (params.negativeListener != null)
			builder.setNegativeButton(params.negativeLabel == null ? TranslationManager.translate("取消") : params.negativeLabel, params.negativeListener);
			
			if (params.cancelListener != null)
			builder.setOnCancelListener(params.cancelListener);
			
			builder.setPositiveButton(params.positiveLabel == null ? TranslationManager.translate("确定") : params.positiveLabel, params.positiveListener);
			builder.create().show();
			break;
		}
		
		// Bit 0x2000 is checked first and also resets the message dispatcher; 0x1000 also clears
		// the session. Every branch that logs out posts 2004, which returns the user to the
		// welcome screen.
		case 2005: {
			int error = (Integer) result;
			
			if ((error & 0x2000) == 0x2000) {
				loggedIn = false;
				PushNotifier.cancelAllNotifications();
				AppConfig.isTestMode();
				PreferenceUtil.putBoolean(instance, "KEY_HAS_CHECK_GOOGLE_COUNT", false);
				PreferenceUtil.putBoolean(instance, "KEY_HAS_LOAD_BLOCK_DATA", false);
				MessageDispatcherFactory.getInstance().getDispatcher().dismissProgress();
				AppConfig.setLoggedIn(false);
				new CallbackTask(instance, 2004).post(Integer.valueOf(error));
			} else {
				if ((error & 0x1000) == 0x1000) {
					AppConfig.isTestMode();
					AppConfig.setSession("", 0, "");
					loggedIn = false;
					PushNotifier.cancelAllNotifications();
					PreferenceUtil.putBoolean(instance, "KEY_HAS_CHECK_GOOGLE_COUNT", false);
					PreferenceUtil.putBoolean(instance, "KEY_HAS_LOAD_BLOCK_DATA", false);
					AppConfig.setLoggedIn(false);
					new CallbackTask(instance, 2004).post(Integer.valueOf(error));
				} else if (!loggedIn && !AppConfig.isLoggedIn() && AppConfig.getAccountId() != 0) {
					AppConfig.isTestMode();
					if (AppConfig.isLoggedIn()) {
						AppConfig.setLoggedIn(false);
					}
					loggedIn = false;
					new CallbackTask(instance, 2004).post(Integer.valueOf(error));
				} else {
					AppConfig.isTestMode();
				}
			}
			
			break;
		}
		
		case 2006: {
			int error = (Integer) result;

			if (error == 200) {
				AppConfig.isTestMode();
			} else if ((error != 810) && (error != 812)) {
				AppConfig.isTestMode();
			} else {
				AppConfig.isTestMode();
			}
			break;
		}
		
		case 2009: {
			UpdateManager.getInstance().reportClientInfo();
			break;
		}

		case 150: {
			HttpTaskResponse response = (HttpTaskResponse) result;
			// statusCode / 100 == 2 accepts any 2xx, e.g. 201 / 100 = 2. Only the activation
			// report, request 2007, is recorded.
			if (response.requestId == 2007 && response.statusCode / 100 == 2) {
				PreferenceUtil.putString(this, "KEY_HAVE_REPORTED_ACTIVATION_EVENT", "1");
			}
			break;
		}
		}
	}

	@Override
	public final void onEvent(Object source, int type, Object... param) {
		switch (type) {
		case 1: {
			AppConfig.isTestMode();
			
			// param[0] must be a Boolean. The abuse-report manager is built only once per process;
			// otherwise client info is reported after 10 seconds through 2009.
			boolean isLoginRequest = (Boolean) param[0];
			if (isLoginRequest) {
				if (AbuseReportManager.instance == null) {
				AbuseReportManager.instance = new AbuseReportManager();
				String data = PreferenceUtil.getString(instance, "KEY_GET_ABUSE_ID_LIST", "");
				AbuseReportManager.instance.parseReasons(data);
				AbuseReportManager.instance.loadReasons();
				}
			} else {
				CallbackTask task = new CallbackTask(this, 2009);
				task.postDelayed(null, 10*1000L);
			}
			
			// Cache directories are set up only on the change from logged out to logged in, before
			// loggedIn is set.
			if(!loggedIn)
			{
				CacheFiles.initDirs(StorageChecker.getInstance().getCachePath(), AppConfig.getAccountId());
			}
				
			ReportClientInfoRequest reportClientInfoRequest = new ReportClientInfoRequest();
			reportClientInfoRequest.send();
			loggedIn = true;
			StatLoggers.getLoginLog().rotate();
			StatLoggers.getNonLoginLog().rotate();
			break;
		}

		case 2: {
			new CallbackTask(this, 2005).post(param[0]);
			break;
		}
		
		case 3: {
			new CallbackTask(this, 2006).post(param[0]);
			break;
		}
		}
	}

	public final void postReadyFlag(byte flag) {
		new CallbackTask(this, 2000).post(Byte.valueOf(flag));
	}

	/**
	 * Synchronized so concurrent flag posts do not lose bits. Queued callbacks run once and are
	 * cleared. Any flag posted after all three bits are set runs this block again.
	 */
	private synchronized void onReadyFlag(byte flag) {
		this.readyFlags = (byte) (this.readyFlags | flag);
		AppConfig.isTestMode();
		if ((this.readyFlags & 7) == 7) {
			ForegroundMonitor.getInstance().initHandler();
			// Made on the main thread: they poll with its looper once login and contacts say so.
			ActivitiesManager.getInstance();
			StoryRequestHandler.getInstance();
			AppConfig.isTestMode();
			Iterator iterator = this.callbacks.iterator();
			while (iterator.hasNext()) {
				Action action = (Action) iterator.next();
				action.run();
			}
			this.callbacks.clear();
			
			UpdateManager.getInstance().reportClientInfo();
		}
	}

	public final void stopServices() {
		stopService(new Intent(this, PKService.class));
		stopService(new Intent(this, MessageService.class));
	}
	
	/**
	 * NEW_TASK is required because this starts an activity from the Application context.
	 */
	public final void openUrl(String url) {
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
	}
	
	public final void reportActivation() {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			JSONStringer obj = jsonStringer.object();
			obj.key("userAgent").value(AppConfig.getUserAgent());
			obj.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request id 2007 is what onResult case 150 matches to mark activation as reported.
		HttpManager.submitSigned(2007, ServerConfig.ApiUrls.baseUrl + "event/reportActivation", jsonStringer.toString(), this);
	}
}
