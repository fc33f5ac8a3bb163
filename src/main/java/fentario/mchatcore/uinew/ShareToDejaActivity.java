package fentario.mchatcore.uinew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;

import fentario.mchatcore.Action;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;

public class ShareToDejaActivity extends Activity implements Action {
	private boolean sendPending = false;
	private String action;
	private String type;

	@Override
	public final void run() {
		sendPending = true;
		if (sendPending) {
			sendPending = false;
			// When not logged in, nothing is started and this activity finishes.
			if (AppConfig.isLoggedIn()) {
				Intent shareTarget = new Intent(this,
						ShareTargetActivity.class);
				shareTarget.setAction(Intent.ACTION_SEND);
				shareTarget.setType(type);
				shareTarget.putExtra(Intent.EXTRA_TEXT, this.getIntent()
						.getStringExtra(Intent.EXTRA_TEXT));
				shareTarget.putExtra(Intent.EXTRA_STREAM, (Parcelable) this.getIntent()
						.getParcelableExtra(Intent.EXTRA_STREAM));
				startActivity(shareTarget);
				finish();
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// The back key is consumed here, so the user cannot leave this screen with it while it
		// waits for the app to become ready.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			break;

		default:
			handled = super.dispatchKeyEvent(event);
			break;
		}
		return handled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.dj_pg_share);

		boolean supported = false;
		action = this.getIntent().getAction();
		type = this.getIntent().getType();
		// type is checked for null first, so the startsWith call below cannot throw.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type) || type.startsWith("image/")) {
				supported = true;
				// Registered before the readiness check, so the app can call run
				// later if it is not ready yet.
				ShellApp.addCallback(this);
				if (ShellApp.isReady()) {
					run();
				}
			}
		}
		if (!supported) {
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this finished activity from ShellApp's callbacks.
		ShellApp.removeCallback(this);
		super.onDestroy();
	}
}
