package fentario.pk.logic.report2;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;

import fentario.mchatcore.AppConfig;

/**
 * Watches which application is on top. When a known game the user switched the panel on for
 * comes to the top, GameManager checks its support and shows the in-game panel; when the game
 * being played leaves the top, its panel is stopped. Started by AppStartupThread, stopped by
 * ShellApp.stopServices.
 */
public class PKService extends Service implements ForegroundStopListener, Runnable {

    /** How often the top application is looked at, in ms. */
    private static final long CHECK_INTERVAL = 1000L;

    private Handler handler;
    /** Package on top at the last look. */
    private String topPackage = "";
    /** Package already checked since it came to the top; null while none was. */
    private String checkedPackage;

    @Override
    public void onCreate() {
        super.onCreate();
        this.handler = new Handler();
        this.handler.post(this);
        AppConfig.isTestMode();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        this.handler.removeCallbacks(this);
        GameManager gm = GameManager.getInstance();
        if (gm.isPlaying()) {
            gm.stopGame(gm.playingGame, false);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void run() {
        String top = getTopPackage();
        GameManager gm = GameManager.getInstance();
        if (!top.equals(this.topPackage)) {
            // The game being played left the top, so its panel goes too.
            if (gm.isPlaying() && gm.playingGame != null && !gm.playingGame.hasEqualGame(top)) {
                gm.stopGame(gm.playingGame, false);
            }
            this.topPackage = top;
            this.checkedPackage = null;
        }
        // A game is checked once each time it comes to the top, as soon as the game list knows it.
        if (this.checkedPackage == null && !gm.isPlaying()) {
            GameInfo game = gm.getGame(top);
            if (game != null && game.pluginOpen) {
                this.checkedPackage = top;
                gm.checkGameSupport(top, this);
            }
        }
        this.handler.postDelayed(this, CHECK_INTERVAL);
    }

    /**
     * The user closed the panel while the game stays on top; it is not shown again until the game
     * comes back to the top.
     */
    @Override
    public final void onStopForeground() {
        this.checkedPackage = this.topPackage;
    }

    private String getTopPackage() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getPackageName();
    }
}
