/*
 * Lets the user write text, attach a photo and submit both through
 * StoryRequestHandler.requestCategory while a non-cancelable progress dialog is shown. The photo
 * button opens a ChoiceDialog whose items carry ids 2002 and 2003; onResult maps them to
 * PhotoActions capture or picker. onActivityResult only stores the returned path, and onRestart
 * later decodes that file into pictureView. Request results arrive in onResult as 36869, which
 * returns the created Story with result code 65537, or 36870, which only closes the dialog. The
 * progress dialog is shared state: a success is accepted only while it is still showing.
 */
package fentario.mchatcore.uinew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.PhotoActions;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.ui.story.StoryRequestHandler;
import fentario.mchatcore.util.TranslationManager;

public class StoryCreateActivity extends BaseActivity implements View.OnClickListener, ResultCallback
{
    /**
     * -1 means no pending result. Otherwise it holds the last request code that returned
     * RESULT_OK.
     */
    private int pendingResultCode = -1;

    private LinearLayout submitButton = null;
    /**
     * Stays null until a photo is loaded in onRestart, and is submitted as it stands.
     */
    private String photoPath = null;

    EditText contentInput = null;
    ImageView pictureView = null;

    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.dj_pg_social_story_create);

        ConnectivityManager conManager = ShellApp.getConnectivityManager();
        NetworkInfo network = conManager.getActiveNetworkInfo();
        // With no connected network at start, posts result 2000 through showNetworkError.
        if (network == null || !network.isConnected()) showNetworkError();

        int drawable = DrawableResources.ic_done;

        LinearLayout btn;
        // The submit button is inflated from a layout rather than found in this screen, then
        // appended next to the text input.
        btn = (LinearLayout) ShellApp.inflateLayout(LayoutRes.action_button);
        ((ImageView) btn.findViewById(ViewIds.action_png)).setImageResource(drawable);
        submitButton = btn;
        submitButton.setOnClickListener(this);

        contentInput = (EditText) findViewById(ViewIds.pg_edit_input_content);
        ((LinearLayout) contentInput.getParent()).addView(submitButton);
        pictureView = (ImageView) findViewById(ViewIds.pg_image_view);
        Button pButton = (Button) findViewById(ViewIds.pg_btn_select_picture);
        pButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        // Matched by reference because the inflated button is checked before any view id.
        if (v == submitButton)
        {
            String content = contentInput.getText().toString();
            String photo = photoPath;

            // Closes any earlier dialog first, so only one is ever held in progressDialog.
            dismissProgress();

            String notice = TranslationManager.translate("正在处理...");
            // Indeterminate and not cancelable; Back is handled in onKeyDown instead.
            progressDialog = ProgressDialog.show(StoryCreateActivity.this, "", notice, true, false);

            // photo is null when no picture was chosen.
            StoryRequestHandler.getInstance().requestCategory(this, photo, content);

        }
        else if (id == ViewIds.pg_btn_select_picture)
        {
            ChoiceDialog dialog = new ChoiceDialog(this, null);
                String[] items = 
                    {
                        TranslationManager.translate("拍照")
                        , TranslationManager.translate("选择照片")};
                int[] buttons = 
                    { 2002
                    , 2003};
                dialog.show(StoryCreateActivity.this, TranslationManager.translate("选择操作"), items, buttons);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String path;

        if (resultCode != RESULT_OK) return;
        // Any OK request code is stored, but onRestart acts only on 8192.
        pendingResultCode = requestCode;

        switch (requestCode)
        {
        case 8192:
            Bundle extras = data.getExtras();
            // The photo path arrives in the EXT_PHOTO_PATH extra. It is not loaded here but in
            // onRestart.
            path = extras.getString("EXT_PHOTO_PATH");
            pendingPhotoPath = path;
            break;
        }
    }

    @Override
    protected final boolean shouldFinishFor(int resultType)
    {
        // Tests one bit, so for example 0x20001 also matches, since 0x20001 & 0x20000 = 0x20000.
        if ((resultType & 0x20000) == 0x20000) showNetworkError();
        return super.shouldFinishFor(resultType);
    }

    @Override
    protected final void onToggle(boolean nightMode)
    {
        // Posts result 2001 before the base class handles the mode change.
        new CallbackTask(this, 2001).post(null);
        super.onToggle(nightMode);
    }

    private void showNetworkError()
    {
        new CallbackTask(this, 2000).post(null);
    }

    @Override
    protected void onRestart()
    {
        // The bitmap is loaded on returning to this screen, using the path stored in
        // onActivityResult.
        if (pendingResultCode >= 0)
        {
            Bitmap bMap = null;
            switch (pendingResultCode)
            {
            case 8192:
                if (pendingPhotoPath != null)
                {
                    photoPath = pendingPhotoPath;

                    try
                    {
                        FileInputStream in = new FileInputStream(photoPath);
                        try
                        {
                            // decodeStream returns null for a file it cannot decode, and setting
                            // null clears the image.
                            bMap = BitmapFactory.decodeStream(in);
                        }
                        finally
                        {
                            try
                            {
                                // The stream is closed even if decoding throws.
                                in.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // Not reached when the file is missing, so the old image stays in that
                        // case.
                        pictureView.setImageBitmap(bMap);
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
            }
            // Both pending values are reset whatever the code was, so each result is handled once.
            pendingPhotoPath = null;
            pendingResultCode = -1;
        }

        super.onRestart();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Path from the last photo result, held until onRestart reads it.
     */
    private String pendingPhotoPath;

    private void dismissProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;

        }
    }

    private boolean isProgressShowing()
    {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public final void onResult(int type, Object obj)
    {
        switch (type)
        {
        case 2002:
            PhotoActions.openPhotoCaptureWithSize(this,
                        AppConfig.getMaxImageHeight(),
                        AppConfig.getDefaultUnitCount(),
                        AppConfig.getImageQuality());
                break;

        case 2003:
            PhotoActions.openPhotoPickerWithSize(this,
                        AppConfig.getMaxImageHeight(),
                        AppConfig.getDefaultUnitCount(),
                        AppConfig.getImageQuality());
                break;

        case 36869:
            // If Back already dismissed the dialog, a late success is dropped and the screen stays
            // open.
            if (isProgressShowing())
            {
                Story story = (Story) obj;
                Intent result = new Intent();
                result.putExtra("CRESTE_STORY_RESPONSE_BUNDLE_STR", story);
                // The story goes back under the CRESTE_STORY_RESPONSE_BUNDLE_STR key with result
                // code 65537.
                setResult(65537, result);
                finish();
                dismissProgress();
            }
            break;

        case 36870:
            dismissProgress();
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back during processing only closes the dialog. Returning false skips super, so the
        // activity stays open.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isProgressShowing())
        {
            dismissProgress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
