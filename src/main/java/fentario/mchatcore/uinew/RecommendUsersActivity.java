/*
 * Requests a list of recommended users through RecommendListTask, shows it in RecommendAdapter and
 * lets the user pick some before moving to MainActivity. A reply through the server-code callback
 * starts the list request again; a reply with an object posts the list via CallbackTask under type
 * usersKey. Next hands the picked user ids to ContactsManager.fetchContactsWithCallback, whose
 * replies arrive as types 3007 and 3008 in onResult(int, Object). users keeps the picked ids so
 * each 3008 can resend the same list, and retryCount caps those resends at maxRetries before
 * leaving anyway.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.RecommendAdapter;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report.RecommendListTask;

public class RecommendUsersActivity extends BaseActivityNew implements View.OnClickListener, ResultCallback, ResponseCallback {
    private TextView topHintText;

    private TextView nextButton;
    private ListView listView;
    /**
     * Type code 200 marks the recommended-list result in onResult, apart from the contact replies
     * 3007 and 3008.
     */
    private final int usersKey = 200;

    RecommendAdapter adapter;
    private View loadingView;

    /**
     * Counts resends after type 3008 and is never reset in this class, so at most three resends
     * happen over the activity's life.
     */
    private int retryCount;
    private final int maxRetries = 3;
    /**
     * Set by onClick just before the first fetch so resends use the same ids.
     */
    List users;

    private RecommendListTask reportDialog;

    private void fetchContacts(List A_userids) {
        ContactsManager.getInstance().fetchContactsWithCallback(A_userids, this);
    }

    private void showReportDialog() {
        // Each call replaces the held task; it times out after 20000 ms.
        reportDialog = new RecommendListTask(this, "");
        reportDialog.startTimer(20000L);
    }

    private void exitToMain() {

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and clears the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        ShellApp.broadcastProfileSetup();
        ShellApp.getInstance().disconnectNetwork();
        // Marks setup as done even when no users were picked.
        PreferenceUtil.putBoolean(this, "KEY_HAS_SET_NAME_GENDER", true);
        // A list task still held at exit is released and dropped.
        if (reportDialog != null) {
            reportDialog.release();
            reportDialog = null;
        }
    }

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    @Override
    public final void onResult(int requestID, int retCode, int serverCode, TimedRequest request) {
        // This reply path requests the list again with a new task.
        showReportDialog();
    }

    @Override
    public final void onResult(int requestID, int retCode, Object object, TimedRequest request) {
        // The reference is dropped before posting so exitToMain does not release a task that has
        // already replied.
        reportDialog = null;
        new CallbackTask(this, usersKey).post(object);
        
    }

    @Override
    public final void onResult(int type, Object result) {
        switch(type){
            case usersKey:
                // The loading view is hidden and the reply object, cast to ArrayList, becomes the
                // adapter's items.
                loadingView.setVisibility(View.GONE);
                ArrayList results = (ArrayList) result;
                adapter.setItems(results);
                break;
            case 3008:
                // Example: 3008 with retryCount at 0, 1 or 2 resends the same ids; the fourth
                // 3008, at 3, hides the progress and leaves.
                if (retryCount < maxRetries) {
                    retryCount++;
                    fetchContacts(users);
                } else {
                    hideProgress();
                    exitToMain();
                    finish();
                }
                break;
            case 3007:
                hideProgress();
                exitToMain();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected final void initViews(Bundle extras) {
        setContentView(LayoutRes.pk_pg_recommend);
        topHintText = (TextView)findViewById(ViewIds.top_hint_text);
        nextButton = (TextView)findViewById(ViewIds.next);
        listView = (ListView)findViewById(ViewIds.recommend_users);
        loadingView = findViewById(ViewIds.loading_layout);
        topHintText.setText(TranslationManager.translate("没有玩伴怎么PK？推荐20个趣味相投的玩家"));
        nextButton.setText(TranslationManager.translate("下一步"));
        nextButton.setOnClickListener(this);
        adapter = new RecommendAdapter(listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RecommendUsersItemClickListener(this));
        showReportDialog();
    }

    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("玩家推荐");
    }

    @Override
    protected final boolean shouldShowHomeUp() {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.next) {
            List<UserInfo> selectList = adapter.getSelected();
            // Comma-joined ids built only for the stat event below; it stays empty when nothing is
            // picked.
            String uids = "";
            if (selectList.size() > 0) {
                List<Integer> uidList = new ArrayList<Integer>();
                for(UserInfo selectedUser : selectList){
                    uidList.add(selectedUser.userId);
                    uids += "" + selectedUser.userId + ",";
                }
                // Drops the trailing comma, so ids 12 and 34 give "12,34" instead of "12,34,"; the
                // list is non-empty here, so the string is never empty.
                uids = uids.substring(0,uids.length()-1);
                // The progress stays up until onResult gets 3007 or the last 3008.
                showBlockingProgress(TranslationManager.translate("正在处理..."));
                users = uidList;
                fetchContacts(uidList);
            } else {
                // With no picks the fetch is skipped and the screen leaves at once, while the log
                // still records an empty target_ids.
                exitToMain();
                finish();
            }
            StatLoggers.getLoginLog().log(new StatEvent(21080).addString("target_ids", uids));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(MenuIds.pk_menu_recommend, menu);

        // Only the select-all item's title is set in code.
        MenuItem menuItem = menu.findItem(ViewIds.menu_select_all);
        menuItem.setTitle(TranslationManager.translate("全选"));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealt = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes on to MainActivity instead of returning to the name and gender screen;
                // other keys return false.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    exitToMain();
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
        // Select-all logs stat event 21081 and marks every item in the adapter.
        if (item.getItemId() == ViewIds.menu_select_all) {
            StatLoggers.getLoginLog().log(new StatEvent(21081));
            adapter.selectAll();
        }
        return super.onOptionsItemSelected(item);
    }

}
