/*
 * Shows the sticker invite event page with translated texts and the unlock count out of 60.
 * Tapping the invite button opens InviteBySmsActivity with request code 2000. When that screen
 * returns RESULT_OK with a non-empty list of phone numbers, onActivityResult sends the list
 * through ReportInvitedPhoneNumbersRequest.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.request.ReportInvitedPhoneNumbersRequest;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class StickerEventActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.dj_pg_sticker_event);
        TextView descriptionTv = (TextView)findViewById(ViewIds.pg_sticker_event_description);
        descriptionTv.setText(TranslationManager.translate("Invite friends to Deja to unlock stickers! You will also have the chance to win a surprising prize by unlocking all stickers!"));

        TextView unlockHintTv = (TextView)findViewById(ViewIds.pg_sticker_event_unlock_hint);
        unlockHintTv.setText(TranslationManager.translate("So far you have Unlocked"));

        TextView unlockCountTv = (TextView)findViewById(ViewIds.pg_sticker_event_unlock_count);
        // Shown as "unlocked/60"; for example, 5 unlocked stickers show "5/60".
        unlockCountTv.setText(AppConfig.getStickerUnlockCount() + "/60");

        TextView inviteBtn = (TextView)findViewById(ViewIds.pg_sticker_event_invite_button);
        inviteBtn.setText(TranslationManager.translate("立刻邀请"));
        inviteBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and only request code 2000 is handled.
        if(RESULT_OK == resultCode)
        {
            switch (requestCode)
            {
                case 2000:
                {
                    ArrayList<String> phoneNumbers = data.getStringArrayListExtra("EXTRA_INVITED_PHONE_NUMBER");
                    // Nothing is reported when the returned number list is empty.
                    if (!StringUtil.isEmpty(phoneNumbers))
                    {
                        ReportInvitedPhoneNumbersRequest req = new ReportInvitedPhoneNumbersRequest(phoneNumbers);
                        req.send();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Matched by view id; no other view uses this listener.
        if(id == ViewIds.pg_sticker_event_invite_button){
            Intent inviteIntent = new Intent(this,InviteBySmsActivity.class);
            // 2000 is the request code that onActivityResult checks.
            startActivityForResult(inviteIntent, 2000);
        }
    }
}
