package fentario.mchatcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Pulls a code of getSessionType() characters from the text right after getClientId() in an
 * incoming SMS.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {
	private StringCallback callback;

	public SmsBroadcastReceiver(StringCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				SmsMessage[] msg = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; i++) {
					msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}
				if (msg.length > 0) {
					// Only the first PDU's body is searched.
					String message = msg[0].getDisplayMessageBody();
					AppConfig.isTestMode();
					String searchKey = AppConfig.getClientId();
					int codeLength = AppConfig.getSessionType();
					if (searchKey != null && !searchKey.equals("")) {
						if (message.contains(searchKey)) {
							int where = message.indexOf(searchKey);
							// The message must hold codeLength characters after the key, or
							// substring throws.
							String phoneNumber = message.substring(where + searchKey.length(), where + searchKey.length() + codeLength);
							this.callback.onResult(phoneNumber);
							// Stops lower-priority receivers from getting this ordered broadcast.
							abortBroadcast();
						}
					}
				}
			}
		}
	}
}
