/*
 * Opens the device SMS composer with an invitation addressed to the number the activity formats,
 * when a dialog button is pressed. It first checks that a SIM card is present and that the
 * formatted number is non-empty. If either check fails it shows a toast and stops. The pressed
 * button index is not looked at.
 */
package fentario.mchatcore.uinew;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ServerConfig.ApiUrls;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

final class InviteSmsClickListener implements DialogInterface.OnClickListener
{
	final AddPhoneFriendsByPhoneNumberActivity activity;
	
	InviteSmsClickListener(AddPhoneFriendsByPhoneNumberActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		TelephonyManager mTelephonyMgr = (TelephonyManager) ShellApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_ABSENT counts as missing, so locked or unknown SIM states still let the
        // invite go ahead.
        boolean bIsSimCardReady = (mTelephonyMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT);
        
        if (!bIsSimCardReady)
        {
                ShellApp.showLongToast(TranslationManager.translate("没有手机卡!"));
                return;
        }
        
        // formatPhoneNumber(false) is called here and again when building the URI, so both calls
        // must return the same text for the check to hold.
        if(StringUtil.isEmpty(activity.formatPhoneNumber(false)))
        {
        	ShellApp.showLongToast(TranslationManager.translate("邀请发送失败"));
		}
        else
        {
        	Uri smsToUri = Uri.parse(new StringBuffer("smsto:").append(activity.formatPhoneNumber(false)).toString());
        	Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        	
        	// The template is filled with the name of the contact whose id equals the signed-in
        	// account id; String.format ignores the name if the template has no placeholder.
        	intent.putExtra("sms_body", String.format(ApiUrls.inviteSmsText, ContactsManager.getInstance().getContact(AppConfig.getAccountId()).name));
            // Request code 100 is what the activity sees in onActivityResult when the composer
            // returns.
            activity.startActivityForResult(intent, 100);
        }
	}
}
