/*
 * Starts the app in two phases. initServerConfig runs first on the caller's thread: it marks this
 * thread as a daemon, prepares app and server configuration, registers itself as the config load
 * listener, applies any server config cached in preferences, and starts a background fetch.
 * onConfigLoaded then starts the thread at most once. run sets up storage, networking,
 * notification and contact subsystems, starts services, and subscribes handlers to message codes.
 * It opens per-account stores only for a logged-in user and finally posts ready flag 4.
 */
package fentario.mchatcore;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import fentario.mchatcore.addressbook.AddressBookSync;
import fentario.mchatcore.database.SharedDataDbHelper;
import fentario.mchatcore.database.AddressBookStore;
import fentario.mchatcore.database.AppInfoStore;
import fentario.mchatcore.database.BlockUserStore;
import fentario.mchatcore.database.GroupApplicationStore;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.database.MonetPeerStore;
import fentario.mchatcore.database.RequestInfoStore;
import fentario.mchatcore.database.RoomCache;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.f.session.KeepAliveAlarm;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.MessageService;
import fentario.mchatcore.pushnotification.PushClient;
import fentario.mchatcore.pushnotification.PushNotifier;
import fentario.mchatcore.pushnotification.VibrationHelper;
import fentario.mchatcore.util.LocationTracker;
import fentario.mchatcore.util.TelephonyInfo;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameManager;
import fentario.pk.logic.report2.PKService;

final class AppStartupThread extends Thread implements ConfigLoadListener {
	private final AtomicBoolean startRequested = new AtomicBoolean(false);

	public AppStartupThread() {
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void run() {
		// Gives this thread a looper so handlers created during startup can bind to it; run
		// executes once per thread, so prepare is not called a second time, which would throw.
		Looper.prepare();
		StorageChecker.init(ShellApp.instance);

		TelephonyInfo.getInstance();
		LocationTracker.getInstance();
		// Reads the cache path from StorageChecker, so this call must follow StorageChecker.init
		// above.
		CacheFiles.initDirs(StorageChecker.getInstance().getCachePath(), AppConfig.getAccountId());

		ImageLoader.init();
		TranslationManager.loadTranslations();

		VibrationHelper.initVibrator();
		PushNotifier.ensureNotificationManager();

		HttpManager.init();

		// start im thread
		ShellApp.getInstance().startService(
				new Intent("_start_im_thread", null, ShellApp.getInstance(), MessageService.class));
		ContactsManager.getInstance().registerListeners();
		ChatManager.getInstance().registerListeners();
		BlockList.getInstance().loadBlockData();
		ForegroundMonitor.getInstance().register();

		// The null check keeps a second KeepAliveAlarm from being created and subscribed again for
		// codes 37, 38, 1 and 2 when one already exists.
		if (KeepAliveAlarm.instance == null) {
			KeepAliveAlarm.instance = new KeepAliveAlarm();
			MessageDispatcherFactory.getInstance().subscribe(37, KeepAliveAlarm.instance);
			MessageDispatcherFactory.getInstance().subscribe(38, KeepAliveAlarm.instance);
			MessageDispatcherFactory.getInstance().subscribe(1, KeepAliveAlarm.instance);
			MessageDispatcherFactory.getInstance().subscribe(2, KeepAliveAlarm.instance);
		}

		AddressBookStore addressBookStore = AddressBookStore.getInstance();
		ShellApp app = ShellApp.instance;
		AppConfig.isTestMode();
		addressBookStore.helper = new SharedDataDbHelper(app);
		AddressBookSync.getInstance();
		AddressBookSync.reset();

        PushClient.getInstance().startRegistration();
        GameManager.getInstance().loadGameList();
        ShellApp.getInstance().startService(new Intent(ShellApp.getInstance(), PKService.class));
        // ShellApp itself is subscribed for codes 1, 3 and 2, alongside the keep-alive alarm that
        // already listens on 1 and 2.
        MessageDispatcherFactory.getInstance().subscribe(1, ShellApp.getInstance());
        MessageDispatcherFactory.getInstance().subscribe(3, ShellApp.getInstance());
        MessageDispatcherFactory.getInstance().subscribe(2, ShellApp.getInstance());

		// Account stores open only when a user is logged in, and all of them use the same database
		// file name from AppConfig; the contact, block and game reloads that follow run only after
		// every store has been opened.
		if (AppConfig.isLoggedIn()) {
			MessageStore.getInstance().openDatabase(ShellApp.getInstance(), AppConfig.getDbFileName());
			MonetPeerStore.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());
			RoomCache.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());
			AppInfoStore.getInstance().open(ShellApp.getInstance(), AppConfig.getDbFileName());
			RequestInfoStore.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());
			GroupApplicationStore.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());
			BlockUserStore.getInstance().open(ShellApp.getInstance(), AppConfig.getDbFileName());

			ContactsManager.getInstance().rebuildTasks();
			BlockList.getInstance().reloadBlockedIds();
            GameManager.getInstance().reloadGames();
		}

		// The logcat dumper runs on its own thread at minimum priority, so the scheduler favours
		// other threads over it.
		LogcatDumper dumper = new LogcatDumper();
		dumper.setPriority(Thread.MIN_PRIORITY);
		dumper.start();

		// Posted last, so flag 4 is raised only after every step above has returned.
		ShellApp.getInstance().postReadyFlag((byte) 4);
	}

	/**
	 * Starts the startup work when config loading reports completion. The startRequested flag keeps
	 * a later or concurrent notification from calling start a second time, which would throw.
	 */
	@Override
	public final void onConfigLoaded() {
		if (startRequested.compareAndSet(false, true))
			start();
	}

	@SuppressWarnings("deprecation")
	public final void initServerConfig() {
		// setDaemon must be called before start, or Thread throws IllegalThreadStateException, so
		// initServerConfig has to run before any onConfigLoaded call starts this thread.
		setDaemon(true);
		MessageDispatcherFactory.getInstance().init();

		AppConfig.init(ShellApp.instance);

		ServerConfig serverConfig = ServerConfig.getInstance();
		// The listener is set before the fetch thread below is created, so it is already in place
		// when loading begins.
		serverConfig.configLoadListener = this;
		serverConfig.configUrl = ShellApp.getInstance().getResources().getString(StringIds.serverConfigsUrl);
		serverConfig.apiDomainName = ShellApp.getInstance().getResources().getString(StringIds.apiDomainName);
		serverConfig.photoDomainName = ShellApp.getInstance().getResources().getString(StringIds.photoDomainName);
		serverConfig.monetDomainName = ShellApp.getInstance().getResources().getString(StringIds.monetDomainName);
		ServerConfig.parseSocketServers(serverConfig.monetDomainName);
		// A cached config is applied synchronously, so its values are usable before the network
		// fetch started below has finished.
		if (PreferenceUtil.contains(ShellApp.getInstance(), "KEY_SERVER_CONFIGS_JSON")) {
			// apply the configs cached in shared preferences
			String server_configs_json = "from sharedPref, server_configs_json = "
					+ PreferenceUtil.getString(ShellApp.getInstance(), "KEY_SERVER_CONFIGS_JSON", "");
			AppConfig.isTestMode();
			serverConfig.applyServerConfig(
					PreferenceUtil.getString(ShellApp.getInstance(), "KEY_SERVER_CONFIGS_JSON", ""));
		}
		// The fetch runs on its own thread, so this method returns without waiting for the
		// network.
		new Thread(new ServerConfigFetchRunnable(serverConfig)).start();
	}
}
