/*
 * Edits a group chat's bulletin, up to 150 characters, and saves it to the server. initViews looks
 * up the group from EXT_GROUP_ID and fills the editor. The OK menu item sends a profile update
 * with a 20-second timeout. Both network callbacks post to CallbackTask with id 2000 for success
 * or 2001 for failure, and onResult(int, Object) handles them. Success returns RESULT_OK and
 * finishes; failure logs a stat event and keeps the editor open.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.SetGroupChatProfileRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class EditBulletinActivity extends BaseActivityNew implements View.OnClickListener, ResultCallback, ResponseCallback {
    EditText contentEdit;
    TextView countIndicator;
    ImageView clearButton;
    /**
     * Controls whether the OK menu item is enabled, read in onPrepareOptionsMenu.
     */
    boolean changed = false;

    private GroupChat group;
    /**
     * The group's bulletin at start, which may be null. Saving is skipped when the trimmed text
     * still matches it.
     */
    private String originalText;

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    @Override
    public final void onResult(int subtype, int result, int statCode, TimedRequest request) {
        new CallbackTask(this, 2001).post(null);
    }

    @Override
    public final void onResult(int subtype, int result, Object obj, TimedRequest request) {
        new CallbackTask(this, 2000).post(null);
    }

    @Override
    public final void onResult(int id, Object arg0) {
        switch (id) {
            case 2000:
                hideProgress();
                setResult(RESULT_OK);
                finish();
                break;
            case 2001:
                // The failure stat event records the group's game id and group id, then a toast is
                // shown, leaving the text for another try.
                StatLoggers.getLoginLog().log(new StatEvent(21095).addString("game_id", group.gameId).addLong("group_id", group.getGroupId()));
                hideProgress();
                ShellApp.showLongToast(TranslationManager.translate("保存失败，请稍后尝试。"));
                break;
            default:
                break;
        }
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        setContentView(LayoutRes.dj_pg_edit_status);
        contentEdit = (EditText) findViewById(ViewIds.edit_text);
        contentEdit.setHint(TranslationManager.translate("未填写"));
        countIndicator = (TextView) findViewById(ViewIds.edit_indicator);
        clearButton = (ImageView) findViewById(ViewIds.edit_clear);
        clearButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(new BulletinTextWatcher(this));
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(150);
        contentEdit.setFilters(FilterArray);

        Intent intent = getIntent();
        long groupId = intent.getLongExtra("EXT_GROUP_ID", -1L);
        group = ChatManager.getInstance().getGroup(groupId);
        // An unknown group id ends the activity before the editor is filled.
        if (group == null) {
            finish();
            return;
        }
        originalText = group.bulletin;
        if (originalText != null) {
            contentEdit.setText(originalText);
            int len = originalText.length();
            // The text is set again through setEmojiText before the caret is placed at the end of
            // the original length.
            AppConfig.setEmojiText(this, contentEdit, originalText);
            contentEdit.setSelection(len);
        }
    }

    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("编辑公告");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.edit_clear && !StringUtil.isEmpty(contentEdit.getText().toString())) {
            contentEdit.setText("");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(MenuIds.dj_menu_ok, menu);
        menu.findItem(ViewIds.dj_menu_ok).setTitle(TranslationManager.translate("保存"));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.dj_menu_ok) {
            String text = contentEdit.getText().toString().trim();
            // a group without a bulletin counts as an empty one
            String original = originalText == null ? "" : originalText.trim();
            // Unchanged text, after trimming, closes the screen without sending a request and
            // without setting a result.
            if (original.equals(text)) {
                finish();
                return true;
            }
            showProgress(TranslationManager.translate("保存中…"));
            // The request resends the group's current name and chatType with the new bulletin, so
            // only the bulletin changes.
            new SetGroupChatProfileRequest(this, String.valueOf(group.getGroupId()), group.name, group.chatType, text).startTimer(20 * DateUtils.SECOND_IN_MILLIS);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The OK item is enabled only while changed is true.
        if (changed) {
            menu.findItem(ViewIds.dj_menu_ok).setEnabled(true);
        } else {
            menu.findItem(ViewIds.dj_menu_ok).setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
