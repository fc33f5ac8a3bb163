/*
 * Shows a small centered, undimmed window with the newest one or two unlocked sticker images and a
 * hint taken from EXTRA_TEXT_HINT. Opening the window clears the stored unlocked-sticker message.
 * The Invite button opens InviteBySmsActivity with request code 2000. On RESULT_OK,
 * onActivityResult reports the returned phone numbers and closes the dialog. The Later button only
 * closes it.
 */
package fentario.mchatcore.uinew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DimensionIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.request.ReportInvitedPhoneNumbersRequest;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class StickerInviteDialogActivity extends Activity implements View.OnClickListener
{
    private ImageView sticker1View = null;
    private ImageView sticker2View = null;
    private TextView hintText = null;
    private Button laterButton = null;
    private Button inviteButton = null;
    /**
     * Loaded when the activity instance is built. It is indexed by unlock count minus one, so the
     * newest sticker is the last unlocked.
     */
    private Bitmap[] stickerBitmapBitmaps = AppConfig.getStickerBitmaps();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.dj_sticker_dialog);

        sticker1View    = (ImageView) findViewById(ViewIds.stickerDialogImage1);
        sticker2View    = (ImageView) findViewById(ViewIds.stickerDialogImage2);
        hintText        = (TextView) findViewById(ViewIds.stickerDialogTextHint);
        inviteButton    = (Button) findViewById(ViewIds.stickerDialogBtnInvite);
        laterButton      = (Button) findViewById(ViewIds.stickerDialogBtnLater);

        Intent i = getIntent();
        String hintStr = i.getStringExtra("EXTRA_TEXT_HINT");

        hintText.setText(hintStr);

        try {
            // With 3 unlocked, this shows index 2. An index outside the array throws, and the
            // catch below leaves the image views as the layout defined them.
            sticker1View.setImageBitmap(this.stickerBitmapBitmaps[AppConfig.getStickerUnlockCount() - 1]);
            sticker1View.setVisibility(View.VISIBLE);
            // The second image depends on a separate stored count, parsed with a default of 0. For
            // example, a stored "2" with 3 unlocked also shows index 1.
            String strStickerCount = PreferenceUtil.getString(ShellApp.getInstance(), "KEY_CURRENT_STICKER_COUNT", "0");
            int iStickerCount = PreferenceUtil.parseIntOrDefault(strStickerCount, 0);
            if (iStickerCount >= 2) {
                sticker2View.setImageBitmap(this.stickerBitmapBitmaps[AppConfig.getStickerUnlockCount() - 2]);
                sticker2View.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure here only skips the sticker images; buttons and the window setup below
            // still run.
            e.printStackTrace();
        }

        inviteButton.setText(TranslationManager.translate("邀请"));
        inviteButton.setOnClickListener(this);

        laterButton.setText(TranslationManager.translate("稍后再说"));
        laterButton.setOnClickListener(this);

        // The window size comes from dimension resources. dimAmount 0 leaves the screen behind
        // undimmed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = getResources().getDimensionPixelSize(DimensionIds.dj_sticker_dialog_height);
        lp.width  = getResources().getDimensionPixelSize(DimensionIds.dj_sticker_dialog_width);
        lp.alpha  = 1.0f;
        lp.dimAmount=0.0f;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);

        // Showing the dialog clears the pending unlocked-sticker message.
        AppConfig.setUnlockedStickerMsg("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled invite leaves the dialog open; only RESULT_OK for code 2000 is handled.
        if(Activity.RESULT_OK == resultCode)
        {
            switch (requestCode)
            {
                case 2000:
                {
                    ArrayList<String> phoneNumbers = data.getStringArrayListExtra("EXTRA_INVITED_PHONE_NUMBER");
                    if (!StringUtil.isEmpty(phoneNumbers))
                    {
                        ReportInvitedPhoneNumbersRequest req = new ReportInvitedPhoneNumbersRequest(phoneNumbers);
                        req.send();
                    }
                    // The dialog finishes after any OK result, even when the list was empty and
                    // nothing was reported.
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Compared by view reference, against the buttons found in onCreate.
        if (v == inviteButton) {
            Intent i = new Intent(this, InviteBySmsActivity.class);
            startActivityForResult(i, 2000);
        } else if (v == laterButton) {
            finish();
        }
    }
}
