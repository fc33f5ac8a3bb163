/*
 * Adds a friend from a PK number or account that the user types. A click on the add button checks
 * the network, rejects the user's own pin locally, shows a progress indicator and sends an
 * AddFriendByPinRequest with this activity as its response callback. A failure arrives in the
 * onResult that takes an int extra, which maps the code to a message dialog. A success arrives in
 * the onResult that takes an Object, which stores the contact and posts code 1; the two-argument
 * onResult then shows a toast, opens a chat with the new friend and finishes this screen.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.AddFriendByPinRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class AddByPKIDActivity extends BaseActivityNew implements View.OnClickListener, ResultCallback, ResponseCallback {
    Button addButton = null;
    private EditText pkIdText = null;

    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("PK号或账号");
    }

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        this.setContentView(LayoutRes.dj_pg_add_by_pin);
        addButton = (Button) this.findViewById(ViewIds.addButton);
        addButton.setText(TranslationManager.translate("添加"));
        addButton.setEnabled(false);
        addButton.setOnClickListener(this);

        TextView textView = (TextView) this.findViewById(ViewIds.pk_id_label);
        textView.setText(TranslationManager.translate("PK号:"));

        pkIdText = (EditText) this.findViewById(ViewIds.pkidtext);
        pkIdText.setHint(TranslationManager.translate("请输入PK号或账号"));
        pkIdText.addTextChangedListener(new PkIdTextWatcher(this));

        // Keeps the soft keyboard shown whenever this window gets focus, so typing can start at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.addButton) {
            if (StringUtil.isNetworkAvailable()) {
                UserInfo myInfo = ContactsManager.getInstance().getContact(AppConfig.getAccountId());
                String text = pkIdText.getText().toString().trim();
                // The self-check compares against the trimmed text, so input " 12345 " is compared
                // as "12345". When the user's own contact is not cached, the check is skipped and
                // the request is sent.
                if (myInfo != null && myInfo.pin.equals(text)) {
                    ShellApp.showConfirmDialog(this, null, TranslationManager.translate("你不能添加自己"), null, null);
                    return;
                }
                String message = TranslationManager.translate("正在处理...");
                showProgress(message);
                // The request is started with a timer value of 20000. Its outcome arrives through
                // one of the two four-argument onResult methods.
                new AddFriendByPinRequest(this, text).startTimer(20000L);
            } else {
                ShellApp.showConfirmDialog(this, TranslationManager.translate("没有网络"), TranslationManager.translate("请检查你的网络连接。"),
                        new AddByPKIDDialogListener(this), null);
            }
            // Logged with the caller's EXT_FROM value for every add click that gets past the
            // self-check, both online and offline; the early return above skips it.
            StatLoggers.getLoginLog().log(new StatEvent(21063).addString("frm", this.getIntent().getStringExtra("EXT_FROM")));
        }
    }

    @Override
    public final void onResult(int wParam, int error, int extra, TimedRequest request) {
        // The progress indicator is hidden first; then the code in extra picks the message, and
        // error is not read.
        hideProgress();
        String message = "";
        switch (extra) {
            case 804:
                message = TranslationManager.translate("你不能添加自己");
                break;
            case 806:
            case 810:
            case 838:
                message = TranslationManager.translate("你输入的PK号/账号无效");
                break;
            default:
                // Unlisted codes show a generic retry message with the code appended, so extra 900
                // gives a message ending in [900].
                message = String.format(TranslationManager.translate("添加失败，请稍后重试。[%d]"), extra);
        }
        ShellApp.showConfirmDialog(this, null, message, null, null);
    }

    @Override
    public final void onResult(int wParam, int error, Object lParam, TimedRequest request) {
        hideProgress();
        // A null result only hides the progress indicator; no message or navigation follows.
        if (lParam != null) {
            UserInfo user = (UserInfo) lParam;
            ContactsManager.getInstance().pushContact(user);
            // The chat handoff goes through code 1 of the two-argument onResult instead of running
            // here.
            new CallbackTask(this, 1).post(user);
        }
    }

    @Override
    public final void onResult(int wParam, Object lParam) {
        if (wParam == 1) {
            UserInfo user = (UserInfo) lParam;
            // The same display name is used for the toast and as the chat session name.
            String display = ContactsManager.getInstance().getDisplayName(user.userId, user.name);
            String message = String.format(TranslationManager.translate("你已成功添加%s为好友。"), display);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, ChatSingleActivity.class);
            intent.setAction("fentario.mchatcore.ui.openmochat");
            intent.putExtra("EXT_SESSION_NAME", display);
            intent.putExtra("EXT_MONET_ID", user.userId);
            this.startActivity(intent);
            // Finishing removes this screen, so backing out of the chat does not return to the
            // input form.
            finish();
        }
    }
}
