/*
 * Shows an optional splash image and moves on only when two flags are both set: the shell is ready
 * (canProceed) and the splash delay is over (splashTimedOut). onCreate sets canProceed from
 * ShellApp.isReady() or else registers with ShellApp.addCallback, and run also sets it. A
 * CallbackTask delivers result 8192 to mark the delay done. Whichever of onCreate, run or the 8192
 * result comes last enters tryProceed. tryProceed either opens the home or name/gender screen for
 * a logged-in user, or gets a bind status that openNextScreen turns into the What's New or Welcome
 * screen.
 */
package fentario.mchatcore.uinew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import fentario.mchatcore.Action;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.HttpTaskResponse;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements Action, ResultCallback
{
	/**
	 * True once the shell is ready. It is cleared when tryProceed gets past its check, so a later
	 * 8192 result cannot navigate a second time.
	 */
	private boolean canProceed = false;
	/**
	 * True once the two-second splash delay has fired, or at once when no splash image is found.
	 */
	private boolean splashTimedOut = false;

	private void openNextScreen(int status)
	{
		// Only bind status 1 marks the app as ready. Any other server value, such as 2, passes
		// false.
		AppConfig.setReady(status == 1);

		// A missing key reads as -1, so What's New is shown unless the stored value is exactly 1.
		boolean showWhatsNew = PreferenceUtil.getInt(this, "KEY_WHATS_NEW_VERSION", -1) != 1;
		if (showWhatsNew)
		{
			Intent i = new Intent(ShellApp.getInstance(), WhatsNewActivity.class);
			startActivity(i);
		}
		else
		{
			Intent i = new Intent(ShellApp.getInstance(), WelcomeActivity.class);
			// CLEAR_TOP plus the status and auto-login extras go only to the Welcome path; What's
			// New gets a bare intent.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("EXTRA_STATUS", status);
			i.putExtra("EXTRA_AUTO_LOGIN", false);
			startActivity(i);
		}

		// Each path finishes the splash so it does not stay behind the next screen.
		finish();
	}

	private void tryProceed()
	{
		// This runs from run (shell ready), the 8192 timeout and onCreate. Only the last of these
		// to arrive gets past this check.
		if (!canProceed || !splashTimedOut)
			return;
		canProceed = false;

		// A logged-in user skips the server call: the stored name/gender flag picks MainActivity
		// or NameGenderActivity.
		if (AppConfig.isLoggedIn())
		{
			Intent i = null;
			if (PreferenceUtil.getBoolean(SplashActivity.this, "KEY_HAS_SET_NAME_GENDER", false))
			{
				i = new Intent(SplashActivity.this, MainActivity.class);
			}
			else
			{
				i = new Intent(SplashActivity.this, NameGenderActivity.class);
			}
			startActivity(i);

			finish();
		}
		else
		{
			// ask the server whether this device is already bound
			if (StringUtil.isNetworkAvailable())
			{
				// The body carries only the user agent. The reply comes back to onResult with
				// request id 12288.
				String url = ServerConfig.ApiUrls.baseUrl + "account/getDeviceBindStatus";
				String jsonStr = "";
				try
				{
					JSONObject json = new JSONObject();
					json.put("userAgent", AppConfig.getUserAgent());
					jsonStr = json.toString();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				HttpManager.submitSigned(12288, url, jsonStr, this);
			}
			else
			{
				// Offline, the server call is skipped and status 1 is assumed.
				openNextScreen(1);
			}
		}
	}

	@Override
	public final void run()
	{
		// Marks the shell ready, then proceeds only if the splash delay has already passed.
		canProceed = true;
		tryProceed();
	}

	@Override
	public final void onResult(int resultType, Object obj)
	{
		// Defaults to 1, so a different request id, a non-200 status or a JSON parse failure all
		// continue as status 1. A body without bindStatus gives 0 through optInt.
		int bindStatus = 1;
		switch (resultType)
		{
		case 150:
		{
			HttpTaskResponse response = (HttpTaskResponse)obj;
			// The body is read before the id and status check, including for responses that are
			// then ignored.
			byte[] bytes = response.readBody();
			// 12288 matches the request id passed to HttpManager.submitSigned in tryProceed.
			if (response.requestId == 12288 && response.statusCode == 200)
			{
				try
				{
					JSONObject json = new JSONObject(StringUtil.bytesToString(bytes));
					bindStatus = json.optInt("bindStatus");
					AppConfig.onBindStatusReceived();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			openNextScreen(bindStatus);
			break;
		}

		case 151:
			// Result 151 also continues with the default status 1.
			openNextScreen(1);
			break;

		case 8192:
			// 8192 is the id given to the splash CallbackTask in onCreate.
			splashTimedOut = true;
			tryProceed();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		switch(event.getKeyCode())
		{
		case KeyEvent.KEYCODE_BACK:
			// Swallows Back so the user cannot leave the splash screen while it waits.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// If the shell is not ready yet, this activity registers as a callback; onDestroy removes
		// it.
		canProceed = ShellApp.isReady();
		if (!canProceed) ShellApp.addCallback(this);

		int resId = 0;
		try
		{
			ShellApp.getInstance();
			String id = ShellApp.getSplashIcon();
			if (id != null && id.length() > 0)
			{
				// getIdentifier returns 0 when no drawable has that name, which falls through to
				// the no-image branches.
				resId = ShellApp.instance.getResources().getIdentifier(id, "drawable", ShellApp.instance.getPackageName());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (resId > 0)
		{
			setContentView(LayoutRes.dj_pg_splash);
			ImageView iconView = (ImageView)findViewById(ViewIds.dj_page_splash_icon);
			iconView.setImageResource(resId);

			// keep the splash image on screen for two seconds
			new CallbackTask(SplashActivity.this, 8192).postDelayed(null, 2000L);
		}
		else if (canProceed)
		{
			// With no splash image there is nothing to wait for. It proceeds now if ready;
			// otherwise run finishes the job.
			splashTimedOut = true;
			tryProceed();
		}
		else
		{
			// Not ready and no image: the delay counts as already over, so the later run call
			// proceeds alone.
			splashTimedOut = true;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters so the shell stops calling back into a destroyed activity.
		ShellApp.removeCallback(this);
		super.onDestroy();
	}
}
