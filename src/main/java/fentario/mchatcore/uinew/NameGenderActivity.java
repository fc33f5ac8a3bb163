/*
 * Collects a nickname, a gender and an optional referrer from a new user, sends them in one
 * InitProfileRequest, and moves on to RecommendUsersActivity when the reply reports success.
 * Button clicks, choice-dialog picks and request replies all end up as integer type codes (8192 to
 * 8197) handled in onResult(int, Object), which is where every UI update happens. pendingRequestId
 * ties a reply to the request that was started and is reset to -1 so a reply is acted on once.
 * Leaving through back or home clears the login and session and opens WelcomeActivity. onStart,
 * onToggle and shouldFinishFor show or dismiss one shared network error dialog as connectivity
 * changes.
 */
package fentario.mchatcore.uinew;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.request.InitProfileRequest;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.ui.dialog.NetworkErrorDialog;
import fentario.mchatcore.util.TranslationManager;

public class NameGenderActivity extends BaseActivityNew implements View.OnClickListener, ResultCallback, ResponseCallback {
    Button nextButton;
    TextView genderText;
    private EditText nameEdit;
    private EditText referrerEdit;
    private Button  accountLoginButton;
    private ProgressDialog progressDialog = null;
    private NetworkErrorDialog networkErrorDialog = null;
    /**
     * Stays 0 until a valid submit, then holds 1 for the first gender option or 2 for the second.
     */
    private int gender = 0;
    private String name = "";
    /**
     * -1 means no request is awaiting a reply; both request callbacks compare the incoming id
     * against it.
     */
    private int pendingRequestId = -1;
    private IntentFilter filter = new IntentFilter();
    /**
     * Registered with filter in initViews and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new NameGenderReceiver(this);

    /**
     * Type 8193 makes onResult(int, Object) create the network error dialog if needed and show it.
     */
    private void showErrorDialog() {
        new CallbackTask(this, 8193).post(null);
    }

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    /**
     * Clears the logged-in flag and empties the session before opening WelcomeActivity; onKeyDown
     * also finishes this activity afterwards.
     */
    private void exitSetup() {
        AppConfig.setLoggedIn(false);
        AppConfig.setSession("", 0, "");
        startActivity(new Intent(this, WelcomeActivity.class));
    }

    @Override
    public final void onResult(int requestID, int retCode, int serverCode, TimedRequest request) {
        // Replies for other requests, or a second reply for one already handled, are ignored
        // because the id was reset to -1.
        if (pendingRequestId == requestID) {
            pendingRequestId = -1;
            // This path posts null, which onResult(int, Object) treats as a failure.
            new CallbackTask(this, 8192).post(null);
        }
    }

    @Override
    public final void onResult(int requestID, int retCode, Object object, TimedRequest request) {
        if (pendingRequestId == requestID) {
            pendingRequestId = -1;
            // This path posts 0, the only value onResult(int, Object) treats as success.
            new CallbackTask(this, 8192).post(0);
        }
    }

    @Override
    public final void onResult(int type, Object result) {
        if (type == 8192) {
            // Nulling after dismiss stops a later 8192 result from dismissing the same dialog
            // again.
            if(progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Example: a null or 1 result gives the failure toast and leaves the form filled in
            // for another try; only 0 moves on.
            if (result == null || (Integer)result != 0) {
                ShellApp.showShortToast(TranslationManager.translate("个人信息设置失败，请稍后尝试。"));
            } else {   // success
                {
                    Intent intent;
                    intent = new Intent(ShellApp.getInstance(), RecommendUsersActivity.class);
                    // initViews sets this flag to false on entry, so it becomes true only after a
                    // successful submit here or in RecommendUsersActivity.exitToMain.
                    PreferenceUtil.putBoolean(this, "KEY_HAS_SET_NAME_GENDER", true);
                    startActivity(intent);
                    finish();
                    ShellApp.broadcastProfileSetup();
                    ShellApp.getInstance().disconnectNetwork();
                }
            }
        } else if (type == 8193) {
            // The dialog is built once and reused for later 8193 posts.
            if (networkErrorDialog == null) {
                networkErrorDialog = new NetworkErrorDialog(this);
            }
            networkErrorDialog.show();
        } else if (type == 8194) {
            // Types 8194 and 8195 both only dismiss; if the dialog was never created they do
            // nothing.
            if (networkErrorDialog != null) {
                networkErrorDialog.dismiss();
            }
        } else if (type == 8195) {
            if (networkErrorDialog != null) {
                networkErrorDialog.dismiss();
            }
        }  else if (type == 8196) {
            genderText.setText(TranslationManager.translate("男生"));
            // Next is enabled only when the name has non-blank text; with a blank name the button
            // keeps its current state.
            if(nameEdit.getText().toString().trim().length() > 0) {
                nextButton.setEnabled(true);
            }
        } else if (type == 8197) {
            genderText.setText(TranslationManager.translate("女生"));
            if(nameEdit.getText().toString().trim().length() > 0) {
                nextButton.setEnabled(true);
            }
        }
    }

    @Override
    protected final void initViews(Bundle extras) {
        setContentView(LayoutRes.dj_name_gender_setup);
        // Reset on every entry to this screen, so an interrupted setup is not recorded as done.
        PreferenceUtil.putBoolean(this, "KEY_HAS_SET_NAME_GENDER", false);

        ((TextView) findViewById(ViewIds.nameberGenderTextName)).setText(TranslationManager.translate("昵称"));
        ((TextView) findViewById(ViewIds.nameberGenderTextGender)).setText(TranslationManager.translate("性别"));
        ((TextView) findViewById(ViewIds.referrer)).setText(TranslationManager.translate("邀请人"));

        nextButton = (Button) findViewById(ViewIds.nameberGenderButtonNext);
        nextButton.setText(TranslationManager.translate("下一步"));
        nextButton.setOnClickListener(this);
        // Starts disabled; a gender pick made while the name is non-blank enables it.
        nextButton.setEnabled(false);
        accountLoginButton = (Button) findViewById(ViewIds.nameberGenderAccountLogin);
        accountLoginButton.setText(TranslationManager.translate("账号登录"));
        accountLoginButton.setOnClickListener(this);
        accountLoginButton.setEnabled(true);

        genderText = (TextView) findViewById(ViewIds.nameberGenderInputGender);
        genderText.setHintTextColor(Color.rgb(0x95, 0x95, 0x95));    // CS:OFF MagicNumber for 1 lines
        genderText.setHint(TranslationManager.translate("请选择…"));
        genderText.setOnClickListener(this);

        nameEdit = (EditText) findViewById(ViewIds.nameberGenderInputName);
        nameEdit.setHint(TranslationManager.translate("你的名字"));
        nameEdit.setHintTextColor(Color.rgb(0x95, 0x95, 0x95));
        referrerEdit = (EditText) findViewById(ViewIds.referrer_id);
        referrerEdit.setHint(TranslationManager.translate("邀请人PK号"));
        referrerEdit.setHintTextColor(Color.rgb(0x95, 0x95, 0x95));
        InputFilter[] filters = new InputFilter[1];
        // Limits typed names to ServerConfig.ApiUrls.maxNameLength characters.
        filters[0] = new InputFilter.LengthFilter(ServerConfig.ApiUrls.maxNameLength);
        nameEdit.setFilters(filters);
        nameEdit.addTextChangedListener(new NameGenderTextWatcher(this));
        // NameGenderReceiver gets these three broadcast actions.
        filter.addAction("fentario.mchatcore.ShellApp.on_finished_setup_profile");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("fentario.mchatcore.ShellApp.on_reg_and_login_succeeded");
        // A registration failure is only printed; the screen still works without the receiver.
        try {
            this.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConfig.setReady(true);
        // Keeps the soft keyboard shown so the name can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected final void onToggle(boolean connected) {
        // Any connectivity toggle first dismisses the error dialog through type 8195, then lets
        // the base class react.
        new CallbackTask(this, 8195).post(null);
        super.onToggle(connected);
    }

    @Override
    protected final boolean shouldFinishFor(int errorType) {
        // Only error types with bit 0x20000 set show the dialog; for example 0x20001 shows it and
        // 0x1 does not, while the base class still decides whether to finish.
        if ((errorType & 0x20000) == 0x20000) {
            showErrorDialog();
        }
        return super.shouldFinishFor(errorType);
    }

    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("基本信息");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected final boolean shouldShowHomeUp() {
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            // These locals shadow the name and gender fields, which are only written once
            // validation passes.
            String name = nameEdit.getText().toString();
            String gender = genderText.getText().toString();

            // A name that is empty after trimming is rejected first; the gender text must then
            // equal one of the two translated option labels, so the untouched hint state also
            // fails.
            if (name == null || name.trim().length() == 0) {

                ShellApp.showConfirmDialog(this, TranslationManager.translate("基本信息"), TranslationManager.translate("请输入你的名字"), null, null);

            } else if(gender.equals(TranslationManager.translate("男生")) == false && gender.equals(TranslationManager.translate("女生")) == false) {
                ShellApp.showConfirmDialog(this, TranslationManager.translate("基本信息"), TranslationManager.translate("请输入你的性别"), null, null);
            } else {
                // Logged only when both inputs pass validation.
                StatLoggers.getLoginLog().log(new StatEvent(21079));
                this.name = name;
                this.gender = gender.equals(TranslationManager.translate("男生")) ? 1 : 2;
                // The referrer is trimmed and may be empty; the request times out after 30000 ms,
                // and its id is kept so only its reply is handled.
                pendingRequestId = new InitProfileRequest(this, this.name, this.gender, referrerEdit.getText().toString().trim()).startTimer(30000L);
                // Not cancelable by the user; it is dismissed when type 8192 reaches onResult.
                progressDialog = ProgressDialog.show(this, "", TranslationManager.translate("正在处理..."), true, false);
            }
        } else if (view == genderText) {
            // The two options map to types 8196 and 8197, which onResult uses to fill in the
            // gender text.
            new ChoiceDialog(this, null).show(this, TranslationManager.translate("选择你的性别"),
                    new String[] {TranslationManager.translate("男生"), TranslationManager.translate("女生")},
                    new int[] { 8196, 8197 });
        } else if(view == accountLoginButton) {
            startActivity(new Intent(this, SignInActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Mirrors the guarded registration in initViews; an exception is printed rather than
            // stopping the teardown.
            this.unregisterReceiver(this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealt = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back clears the session and finishes; every other key returns false so it is
                // treated as unhandled.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    exitSetup();
                    finish();
                }
                break;
            default:
                dealt = false;
                break;
        }

        return dealt;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home-up clears the session and opens WelcomeActivity before the base class handles the
        // item.
        if (item.getItemId() == android.R.id.home) {
            exitSetup();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        NetworkInfo ni = ShellApp.getConnectivityManager().getActiveNetworkInfo();
        // With no active or connected network the error dialog is shown; when connected, type 8194
        // dismisses any dialog left open, all before super.onStart runs.
        if (ni == null || !ni.isConnected()) {
            showErrorDialog();
        }
        if (ni != null && ni.isConnected()) {
            new CallbackTask(this, 8194).post(null);
        }
        super.onStart();
    }
}
