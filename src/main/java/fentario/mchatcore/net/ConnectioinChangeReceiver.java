/*
 * Reacts to screen-on, screen-off and connectivity broadcasts by updating static screen fields and
 * nudging the network layer. On screen-on it cancels ShellApp callbacks keyed by the previous
 * screen-on time and records the new time. It then posts ConnectionHandler's MSG_FLAG_LOWPWR
 * message and, when PacketDispatcher reports no link, schedules a reconnect retry. On a
 * connectivity change it passes the active NetworkInfo to PacketDispatcher and, during a VoIP
 * call, to the VoIP engine. It ends that call when the new network is not Wi-Fi and neither the
 * call's own permission nor the stored mobile-data preference allows VoIP.
 */
package fentario.mchatcore.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.CallStateListener;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.pk.voip.VoipEngine;

public class ConnectioinChangeReceiver extends BroadcastReceiver {

	private static ConnectioinChangeReceiver instance = null;

	private static boolean screenOn = true;
	private static byte screenState = 0;

	/**
	 * Uptime of the latest screen-on; it starts at Long.MIN_VALUE, so the first screen-on passes
	 * that value to cancelCallbacks.
	 */
	private static Long lastScreenOnTime = Long.MIN_VALUE;

	/**
	 * Creates the shared receiver on the first call and returns the same object afterwards.
	 */
	public static ConnectioinChangeReceiver getInstance() {
		if (instance == null) {
			instance = new ConnectioinChangeReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			// Uses the old screen-on time as the key before it is overwritten on the next line;
			// swapping the two lines would cancel with the new key instead.
			ShellApp.getInstance().cancelCallbacks(lastScreenOnTime);
			lastScreenOnTime = SystemClock.uptimeMillis();
			screenOn = true;
			screenState = 0;

			if (ConnectionHandler.getInstance() != null) {
				// setLowPower posts MSG_FLAG_LOWPWR with arg1 0, which clears bit 1 of the
				// handler's flags and checks the link when bit 0 is set.
				ConnectionHandler.getInstance().setLowPower();
			}

			if (!PacketDispatcher.isConnected()) {
				ReconnectManager.getInstance().scheduleRetry("SRN_O");
			}
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			screenOn = false;
			screenState = 0;

			PacketDispatcher.isConnected();
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

			NetworkInfo netInfo = ShellApp.getConnectivityManager().getActiveNetworkInfo();

			PacketDispatcher.onNetworkChanged(netInfo);

			// voip handling
			VoipCallManager callManager = VoipCallManager.getInstance();
			boolean useVoipWhile3G = PreferenceUtil.getBoolean(ShellApp.getInstance(), "KEY_USE_VOIP_WHILE_3G",
					false);
			if (callManager.listener != null) {
				CallStateListener callListener = callManager.listener;
			}
			// A callId of -1 is treated as no call in progress, so the engine only hears about
			// network changes during a call.
			if (callManager.callId != -1) {
				VoipEngine.getInstance().onNetworkChanged(netInfo);
				// end the call when off wifi, unless VoIP over mobile data is allowed
				if (netInfo != null
						&& (netInfo.getType() != ConnectivityManager.TYPE_WIFI && !callManager.voipAllowed
								&& !useVoipWhile3G)) {
					// Example: on mobile data with voipAllowed false and the preference false, the
					// call ends; a null netInfo skips the check and the call continues. The
					// listener is told once and then detached.
					callManager.endCall();
					if (callManager.listener != null) {
						callManager.listener.onCallEnded();
						callManager.listener = null;
					}
				}
			}

		}
	}

}
