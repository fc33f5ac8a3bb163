/*
 * Names and creates a game group chat for a list of member ids passed in the intent. initViews
 * reads the ids, the game id and an optional statistics source, prefills the name from the game's
 * name plus a translated suffix, and sets groupType to 1. The privacy dialog sets groupType to 1
 * or 2 through onResult. The menu's create item calls createGroup, which sends the name, ids, game
 * id and type to ChatManager with this activity as the callback and shows progress. Result 3000
 * returns the new group id to the caller and finishes; 3001 shows a failure toast and logs a stat.
 * A delayed CallbackTask is built with code 28753, whose branch focuses the name field.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameManager;

public class CreateGroupChatActivity extends BaseActivityNew implements View.OnClickListener, ResultCallback {
    private static final String TAG = CreateGroupChatActivity.class.getSimpleName();

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    TextView privacyView;
    private String gameId;
    /**
     * Empty unless the intent has a "statistics_from" extra.
     */
    private String statisticsFrom = "";

    @Override
    public final void onResult(int result, Object obj) {
        switch (result) {
            case 28753:
                // The keyboard is shown and the name field takes focus.
                StringUtil.showKeyboard(this);
                this.nameInput.requestFocus();
                return;
            // Codes 28754 and 28755 are the two codes onClick gives the privacy dialog; each sets
            // the label and groupType to 1 or 2.
            case 28754:
                this.privacyView.setText(TranslationManager.translate("公开团"));
                this.groupType = 1;
                return;
            case 28755:
                this.privacyView.setText(TranslationManager.translate("私人团"));
                this.groupType = 2;
                return;
            case 3000:
                hideProgress();
                // On success the result is RESULT_OK even when obj is null. In that case the
                // returned intent carries no group id.
                GroupChat groupChatSession = (GroupChat) obj;
                Intent result1 = new Intent();
                if (groupChatSession != null) {
                    Log.d("newgroup", "create id = " + groupChatSession.getGroupId());
                    result1.putExtra("KEY_GROUPCHAT_SESSION_GROUPID", groupChatSession.getGroupId());
                } else {
                    ShellApp.showLongToast("can not get the group chat session object");
                }
                setResult(RESULT_OK, result1);
                finish();
                return;
            case 3001:
                // After a failure the screen stays open, so the create item can be used again.
                hideProgress();
                String englishNotice = this.statisticsFrom;
                ShellApp.showLongToast(TranslationManager.translate("创建游戏团失败"));
                // Stat event 21030 carries the game id of the failed attempt.
                StatLoggers.getLoginLog().log(new StatEvent(21030).addString("game_id", this.gameId));
                return;
            default:
                return;
        }
    }

    EditText nameInput = null;
    ArrayList monetIds = null;
    boolean hasGroupName = true;

    /**
     * The clear button is INVISIBLE while the name is empty, so it still keeps its space.
     * Otherwise it is VISIBLE.
     */
    final void onGroupNameChanged() {
        String groupName = this.nameInput.getText().toString();
        ((ImageView) findViewById(ViewIds.edit_clear)).setVisibility(StringUtil.isEmpty(groupName) ? View.INVISIBLE : View.VISIBLE);
    }

    final void createGroup() {
        // A blank name falls back to the translated default; for example, "   " trims to "", so
        // "New Group" goes through translate, and the second trim also covers that result.
        String groupName = this.nameInput.getText().toString().trim();
        if (StringUtil.isEmpty(groupName)) {
            groupName = TranslationManager.translate("New Group");
        }
        String groupName2 = groupName.trim();
        // groupType is whichever value the privacy dialog last set, or 1 if it was never used.
        ChatManager.getInstance().createGroupChat(groupName2, this.monetIds, this.gameId, this, this.groupType);
        // The progress indicator is hidden again in the 3000 and 3001 branches.
        showProgress(TranslationManager.translate("创建游戏团中..."));
        StatLoggers.getLoginLog().log(new StatEvent(21028).addString("game_id", this.gameId));
    }

    /**
     * 1 and 2 are the two values the privacy choices can set, and initViews resets it to 1.
     */
    private int groupType = 1;

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        setContentView(LayoutRes.dj_pg_create_group_chat);
        // The ids extra must be present, because the logging loop below iterates monetIds
        // directly.
        this.monetIds = getIntent().getIntegerArrayListExtra("CREATE_MONET_ID_ARRAY");
        this.gameId = getIntent().getStringExtra("game_id");
        if (getIntent().hasExtra("statistics_from")) {
            this.statisticsFrom = getIntent().getStringExtra("statistics_from");
        }
        String str = "selelct monect id list: ";
        Iterator iterator = this.monetIds.iterator();
        while (iterator.hasNext()) {
            str = str + ((Integer) iterator.next()).intValue() + ";";
        }
        Log.d(TAG, str);
        ((TextView) findViewById(ViewIds.group_name_lable)).setText(TranslationManager.translate("团名:"));
        this.nameInput = (EditText) findViewById(ViewIds.input_edittext);
        this.nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The game id must name a game that GameManager knows, since its name is read without a
        // check.
        String groupName = GameManager.getInstance().getGame(this.gameId).name;
        // A Chinese locale gets the suffix without a space and any other locale gets a space
        // before it; for example, "Chess" becomes "Chess" plus " " plus the suffix.
        String suffix = AppConfig.getPreferLocale().getLanguage().equals(Locale.CHINA.getLanguage()) ? TranslationManager.translate("团") : " " + TranslationManager.translate("团");
        this.nameInput.setText(groupName + suffix);
        ((TextView) findViewById(ViewIds.tip_textview)).setText(TranslationManager.translate("输入一个团名称"));
        this.nameInput.setOnEditorActionListener(new CreateGroupEditorActionListener(this));
        this.nameInput.addTextChangedListener(new GroupNameTextWatcher(this));
        ((ImageView) findViewById(ViewIds.edit_clear)).setOnClickListener(new ClearGroupNameClickListener(this));
        ((TextView) findViewById(ViewIds.group_privacy_lable)).setText(TranslationManager.translate("团隐私:"));
        this.privacyView = (TextView) findViewById(ViewIds.group_privacy);
        this.privacyView.setText(TranslationManager.translate("公开团"));
        this.groupType = 1;
        this.privacyView.setOnClickListener(this);
        // The watcher was added after setText, so this call sets the clear button for the
        // prefilled name.
        onGroupNameChanged();
    }

    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("游戏团名称");
    }

    @Override
    public void onClick(View v) {
        // The dialog is given this activity and the codes 28754 and 28755, which onResult maps to
        // the two privacy labels in the same order.
        if (v.getId() == ViewIds.group_privacy) {
            new ChoiceDialog(this, null).showDialog(this, TranslationManager.translate("团类型"), new String[]{TranslationManager.translate("公开团"), TranslationManager.translate("私人团")}, new int[]{28754, 28755});
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getSupportMenuInflater().inflate(MenuIds.dj_menu_group_create, menu);
        menu.findItem(ViewIds.dj_menu_group_create).setTitle(TranslationManager.translate("开始对话"));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (ViewIds.dj_menu_group_create == id) {
            String likeStat = this.statisticsFrom;
            createGroup();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(android.os.Bundle bundle) {
        super.onPostCreate(bundle);
        // shows the keyboard shortly after the view is ready
        new CallbackTask(this, 28753).postDelayed(null, 400L);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The create item's enabled state is set from hasGroupName every time the menu is
        // prepared.
        menu.findItem(ViewIds.dj_menu_group_create).setEnabled(this.hasGroupName);
        return super.onPrepareOptionsMenu(menu);
    }
}
