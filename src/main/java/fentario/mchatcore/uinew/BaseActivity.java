/*
 * Shared base for plain activities that react to app-wide dispatcher events. It subscribes to ids
 * 2, 1 and 4 for its whole life, and to id 32 only while started. onEvent routes these events to
 * finish the activity, to the onToggle hook, or to the update dialog. A static field tracks the
 * started instance, and onStart and onRestart re-send any pending dialog and report visibility to
 * the foreground monitor.
 */
package fentario.mchatcore.uinew;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import fentario.mchatcore.DimensionIds;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.UpdateManager;
import fentario.mchatcore.ForegroundMonitor;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.event.EventHandler;

public abstract class BaseActivity extends Activity implements EventHandler {
	private static BaseActivity currentActivity = null;
	/**
	 * Cached once for all instances. A value below 1 means it has not been read yet, so onCreate
	 * loads it from resources only on first use.
	 */
	private static float titleFontSize = 0;
	protected MenuButton menuButton;
	private boolean customTitle = false;
    private boolean consumeBack = false;
	protected View contentView;

	private TextWatcher textWatcher = null;
	
	public BaseActivity() {
		super();

		textWatcher = new SearchTextWatcher(this);
	}
	
	public static void refreshCurrent() {
		if (currentActivity != null){
			BaseActivity activity = currentActivity;
		}
	}
	
	protected static void resetHook() {
	}
	
	@Override
	public final void onEvent(Object sender, int id, Object... args) {
		switch (id) {
		case 2:
			if (shouldFinishFor((Integer) args[0])) {
				finish();
			}
			break;
		case 1:
			onToggle((Boolean) args[0]);
			break;
		case 32:
			UpdateManager.getInstance().showUpdateDialog(this);
			break;
		default:
			break;
		}
	}

	protected void onToggle(boolean connected) {

	}

	// finishes when either flag bit 0x2000 or 0x1000 is set
	protected boolean shouldFinishFor(int e) {
		// With e = 0x3000 both tests hold, and with e = 0x2001 the first holds. With e = 0x0800
		// neither holds, so the activity stays open.
		return 8192 == (e & 0x2000) || 4096 == (e & 0x1000);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before content is added to the window, so this runs
		// straight after super.onCreate.
		customTitle = true;
		if (customTitle) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);	
		}

		if (titleFontSize < 1) {
			titleFontSize = getResources().getDimension(DimensionIds.title_font);
		}

		// These subscriptions match the unsubscribe calls with the same ids in onDestroy. Id 32 is
		// handled separately in onStart and onStop.
		MessageDispatcherFactory.getInstance().subscribe(2, this);
		MessageDispatcherFactory.getInstance().subscribe(1, this);
		MessageDispatcherFactory.getInstance().subscribe(4, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One placeholder item keeps the options menu non-empty. onMenuOpened then returns false,
		// which suppresses the menu and clicks menuButton instead when one is set.
		menu.add("menu");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		MessageDispatcherFactory.getInstance().unsubscribe(2, this);
		MessageDispatcherFactory.getInstance().unsubscribe(1, this);
		MessageDispatcherFactory.getInstance().unsubscribe(4, this);

		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
            // When consumeBack is false, this case falls through to default, so the platform
            // handles back as usual.
            case KeyEvent.KEYCODE_BACK:
                if (consumeBack) {
                	return true;
                }
            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menuButton != null) {
			menuButton.performClick();
		}
		return false;
	}

	@Override
	protected void onPause() {
		StringUtil.hideKeyboard(this); 
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (customTitle) {
		}
	}

	@Override
	protected void onRestart() {
		ShellApp.getInstance().resendPendingDialog();

		super.onRestart();
	}

	@Override
	protected void onStart() {
		// Set in onStart, and cleared in onStop only if it still refers to this. The incoming
		// activity's onStart runs before the outgoing one's onStop, so an unconditional clear
		// would drop the new activity.
		currentActivity = this;

		ShellApp.getInstance().resendPendingDialog();

		UpdateManager.getInstance().showUpdateDialog(this);
		MessageDispatcherFactory.getInstance().subscribe(32, this);
		
		ForegroundMonitor.getInstance().onActivityResumed(this); 
		
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (currentActivity == this) {
			currentActivity = null;
		}

		MessageDispatcherFactory.getInstance().unsubscribe(32, this);
		
		ForegroundMonitor.getInstance().onActivityPaused(this); 	
		
		super.onStop();
	}
}
