/*
 * Lists pending game group invitations from GameManager and lets the user answer one of them or
 * all at once, closing itself when none remain. Each answer shows a progress dialog and hands
 * messages to GameManager.sendPlayerList. Dispatcher event 56 is subscribed in initViews and
 * dropped in onDestroy. It hides the progress, reports any failures and posts request 4608 through
 * a CallbackTask. onResult then either finishes or refreshes both the adapter and the options
 * menu, whose delete-all item is hidden while nothing is pending. onPause flushes unsent data of
 * every pending session.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.feed.ChatSession;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.pushnotification.PushNotifier;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.GameInviteAdapter;
import fentario.mchatcore.uinew.adapter.ItemSelectListener;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameManager;

public class GroupRequestActivity extends BaseActivityNew implements ResultCallback, ItemSelectListener {
    /**
     * Built over listView with this activity passed twice, as the ItemSelectListener and as a
     * second callback; its listeners are unregistered in onDestroy.
     */
    private GameInviteAdapter adapter;
    private ListView listView;

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    @Override
    public final void onResult(int requestId, Object result) {
        // 4608 is the id posted at the end of onEvent, so this branch runs only after a batch of
        // answers has been handled.
        if (requestId == 4608) {
            // The pending set is read fresh from GameManager, so answering the last invitation
            // closes the screen instead of leaving an empty list.
            if (GameManager.getInstance().getPendingGroups().isEmpty()) {
                finish();
            } else {
                this.adapter.refresh();
                // Re-runs onPrepareOptionsMenu so the delete-all item is hidden once the pending
                // set becomes empty.
                supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    protected final void initViews(Bundle savedstate) {
        setContentView(LayoutRes.pk_group_request_uninstall);
        this.listView = (ListView) findViewById(ViewIds.pg_contact_select_result);
        this.adapter = new GameInviteAdapter(this.listView, this, this);
        this.listView.setAdapter(this.adapter);
        // Opening the screen cancels the game group notification and resets the pending prompt to
        // false with empty text.
        PushNotifier.cancelGameGroupNotice();
        // Event 56 arrives in onEvent; this subscription must stay paired with the unsubscribe in
        // onDestroy.
        MessageDispatcherFactory.getInstance().subscribe(56, this);
        GameManager.getInstance().setPendingPrompt(false, "");
    }

    @Override
    public final void onEvent(Object observer, int requestId, Object... results) {
        if (requestId == 56) {
            hideProgress();
            // results[0] is cast unchecked to a list of strings; a non-empty list triggers a retry
            // notice, but the refresh below runs either way.
            List<String> failList = (List) results[0];
            if (!failList.isEmpty()) {
                ShellApp.showConfirmDialog(this, null, TranslationManager.translate("个别退出请求失败，请重试。"), null, null);
            }
            // The refresh is routed through a CallbackTask with id 4608, which lands in onResult
            // above.
            new CallbackTask(this, 4608).post(null);
        }
    }

    @Override
    public final void onTextSelected(String key) {
        // A tapped text key opens SearchByWebview, passing the key in the "_key" extra.
        Intent intent = new Intent(this, SearchByWebview.class);
        intent.putExtra("_key", key);
        startActivity(intent);
    }

    @Override
    public final void onItemSelected(ChatSession session) {
        // Without a network nothing is sent; a dialog with GroupRequestDialogListener is shown
        // instead.
        if (StringUtil.isNetworkAvailable()) {
            showProgress(TranslationManager.translate("正在处理..."));
            // The getInstance result is discarded; sendPlayerList is static and receives only this
            // session's messages.
            GameManager.getInstance();
            GameManager.sendPlayerList(session.messages);
            return;
        }
        ShellApp.showConfirmDialog(this, TranslationManager.translate("没有网络"), TranslationManager.translate("请检查你的网络连接。"), new GroupRequestDialogListener(this), null);
    }

    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("新游戏邀请");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(MenuIds.pk_menu_group_request, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes initViews: adapter listeners, then the event 56 subscription, then the
        // pending prompt, all before super.onDestroy.
        this.adapter.unregisterListeners();
        MessageDispatcherFactory.getInstance().unsubscribe(56, this);
        GameManager.getInstance().clearPendingPrompt();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.deleteall) {
            // Stat event 21011 is logged on every tap, before the network check, so offline taps
            // are counted too.
            StatLoggers.getLoginLog().log(new StatEvent(21011));
            if (StringUtil.isNetworkAvailable()) {
                showProgress(TranslationManager.translate("正在处理..."));
                // Messages of all pending sessions are merged into one list, so a single
                // sendPlayerList call answers every invitation.
                Enumeration<ChatSession> enumerator = GameManager.getInstance().getPendingGroups().elements();
                List contacts = new ArrayList();
                while (enumerator.hasMoreElements()) {
                    contacts.addAll(((ChatSession) enumerator.nextElement()).messages);
                }
                GameManager.getInstance();
                GameManager.sendPlayerList(contacts);
                return true;
            }
            // The offline path shows the dialog with GroupRequestAltDialogListener and then falls
            // through to super, whereas the online path returns true.
            ShellApp.showConfirmDialog(this, TranslationManager.translate("没有网络"), TranslationManager.translate("请检查你的网络连接。"), new GroupRequestAltDialogListener(this), null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Every pending session flushes unsent data before the activity leaves the foreground.
        Enumeration<ChatSession> enumerator = GameManager.getInstance().getPendingGroups().elements();
        while (enumerator.hasMoreElements()) {
            ((ChatSession) enumerator.nextElement()).flushUnsent();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete-all is hidden when nothing is pending, so it cannot send an empty list.
        if (GameManager.getInstance().getPendingGroups().isEmpty()) {
            menu.findItem(ViewIds.deleteall).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
