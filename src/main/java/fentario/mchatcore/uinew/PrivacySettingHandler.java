/*
 * Handles message 2039 by copying the privacy screen's four checkbox states into a new ChatFlags
 * and sending it in a SetSettingsRequest. The flags object is then stored in the activity's
 * pendingRequests map under the request id that send returns.
 */
package fentario.mchatcore.uinew;

import android.os.Handler;
import android.os.Message;

import fentario.mchatcore.request.SetSettingsRequest;
import fentario.mchatcore.feed.ChatFlags;

final class PrivacySettingHandler implements Handler.Callback
{
	final SettingPrivacyActivity activity;
	
	PrivacySettingHandler(SettingPrivacyActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 2039:
		    ChatFlags settings = new ChatFlags();
            settings.muted = activity.hideSearchBox.isChecked();
            settings.pinned = activity.hideEmailBox.isChecked();
            settings.hidden = activity.hideLastSeenBox.isChecked();
            // This flag is inverted: a checked nearby box sets notifyEnabled to false.
            settings.notifyEnabled = !activity.hideNearbyBox.isChecked();

            int rid = new SetSettingsRequest(activity, settings).send();
            activity.pendingRequests.put(rid, settings);
			break;
		default:
			break;
		}
		
		// Returning false leaves the message unconsumed, so the Handler's own handleMessage still
		// runs after this callback.
		return false;
	}
}
