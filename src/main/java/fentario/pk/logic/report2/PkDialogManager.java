/*
 * Runs a history of BasePkSettingView pages inside container, showing only the view of the page on
 * top. pushPage starts a fresh history with one root page. showMessage stacks more pages on it,
 * and onBack, openPanel and closeAll unwind the stack. showAlert and showLoading temporarily
 * replace the container's content with a reused confirm or progress view. A confirm tap puts the
 * top page back before it reports a code to the stored listener. Pages reach these methods through
 * the PanelHost interface, and most of the methods that change pageStack hold its lock.
 */
package fentario.pk.logic.report2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Stack;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.util.StringUtil;
import fentario.pk.logic.struct.BasePkSettingView;
import fentario.pk.logic.struct.ExplorePanel;
import fentario.pk.logic.struct.FloatingChatsPanel;
import fentario.pk.logic.struct.FloatingSettingCallback;
import fentario.pk.logic.struct.FriendPickerDialog;
import fentario.pk.logic.struct.GameGroupInvitePanel;
import fentario.pk.logic.struct.GameGroupPanel;
import fentario.pk.logic.struct.GroupPanel;
import fentario.pk.logic.struct.GroupProfileView;
import fentario.pk.logic.struct.CreateGroupPanel;
import fentario.pk.logic.struct.MemberProfilePanel;
import fentario.pk.logic.struct.PanelHost;
import fentario.pk.logic.struct.PlayerListFragment;
import fentario.pk.logic.struct.PublicGroupPlugin;
import fentario.pk.logic.struct.JoinGroupPanel;
import fentario.pk.logic.struct.PublicGroupSearchPanel;
import fentario.pk.logic.struct.PublicGroupListPanel;
import fentario.pk.logic.struct.PkFloatingSettingView;
import fentario.pk.logic.struct.MemberSelectDialog;
import fentario.pk.logic.struct.OptionPickerDialog;
import fentario.pk.ui.PanelCallbacks;

public final class PkDialogManager
implements PanelHost {

    private FrameLayout container;
    private AlertPanelManager alertManager;
    private Context context;
    private Stack pageStack;
    private GameInfo session;
    private PanelCallbacks host;

    private View dialogView;
    private TextView contentText;
    private Button sureButton;
    private Button confirmYesButton;
    private Button confirmNoButton;
    private View checkLayout;
    private ImageView checkBox;
    /**
     * Reset to false by each showAlert that has a check label, and passed to the listener only by
     * the single sure button.
     */
    private boolean checkboxChecked;
    private int[] buttonCodes;
    private ResultCallback resultListener;
    /**
     * The extra showAlert arguments, handed back as the result object by the yes and no buttons.
     */
    private Object[] callbackArgs;
    private View progressView;
    private TextView progressText;

    /**
     * The confirm and progress views are inflated once here and reused by every showAlert and
     * showLoading call. This object is the click listener for all four confirm controls.
     */
    public PkDialogManager(FrameLayout container, AlertPanelManager alertManager, GameInfo session, Context context, PanelCallbacks host) {
        this.container = container;
        this.alertManager = alertManager;
        this.context = context;
        pageStack = new Stack();

        this.host = host;
        this.session = session;
        this.dialogView = ShellApp.inflateLayout(LayoutRes.pk_floating_dialog);
        this.contentText = (TextView)this.dialogView.findViewById(ViewIds.dialogcontent);
        this.sureButton = (Button)this.dialogView.findViewById(ViewIds.sure);
        this.confirmYesButton = (Button)this.dialogView.findViewById(ViewIds.confirmyes);
        this.confirmNoButton = (Button)this.dialogView.findViewById(ViewIds.confirmno);
        this.sureButton.setOnClickListener(this);
        this.confirmNoButton.setOnClickListener(this);
        this.confirmYesButton.setOnClickListener(this);
        this.checkLayout = this.dialogView.findViewById(ViewIds.checklayout);
        this.checkLayout.setOnClickListener(this);
        this.checkBox = (ImageView)this.dialogView.findViewById(ViewIds.checkbox);

        this.progressView = ShellApp.inflateLayout(LayoutRes.pk_floating_progress_big);
        this.progressText = (TextView)this.progressView.findViewById(ViewIds.progresscontent);
    }

    /**
     * A null page is skipped, leaving the container as it is.
     */
    private void showPage(BasePkSettingView page) {
        if (page != null) {
            this.container.addView(page.getRootView());
            page.onShow();
        }
    }

    /**
     * Releases every page's audio while emptying the stack. The container's views are not touched;
     * callers clear them.
     */
    public final void clearPages() {
        Stack stack = this.pageStack;
        synchronized (stack) {
            if (!this.pageStack.isEmpty()) {
                while (!this.pageStack.isEmpty()) {
                    BasePkSettingView view = (BasePkSettingView)this.pageStack.pop();
                    view.releaseAudio();
                }
                return;
            }
            return;
        }
    }

    @Override
    public final void showLayout(int layoutId) {
        this.host.onNavigate(layoutId);
    }

    /**
     * Replaces the whole history with one root page. Ids 1289, 1290, 1284, 1288 and 1296 pick
     * specific pages, and any other id falls back to the 1289 page. Only the 1284 page receives
     * the callback.
     */
    public final void pushPage(int viewId, FloatingSettingCallback callback) {
        int viewId2 = viewId;
        Stack stack = this.pageStack;
        synchronized (stack) {
            this.container.removeAllViews();
            // The lock is already held here, and the nested synchronized in clearPages re-enters
            // it.
            this.clearPages();
            BasePkSettingView page = null;
            if (viewId2 == 1289) {
                page = new GameGroupPanel(this, this.context, this.session);
            } else if (viewId2 == 1290) {
                page = new GameGroupInvitePanel(this, this.context, this.session);
            } else if (viewId2 == 1284) {
                page = new PkFloatingSettingView(this, this.context, this.session, callback);
            } else if (viewId2 == 1288) {
                page = new ExplorePanel(this, this.context, this.session);
            } else if (viewId2 == 1296) {
                page = new FloatingChatsPanel(this, this.context, this.session);
            } else {
                page = new GameGroupPanel(this, this.context, this.session);
            }

            this.pageStack.push(page);
            this.showPage(page);
        }
    }

    /**
     * Pushes one more page on top of the history without clearing it. parameters are positional
     * and cast without checks, so each id needs its exact argument list. For example, 1291 expects
     * a GroupChat and then an Integer.
     */
    @Override
    public final void showMessage(int kind, Object ... parameters) {
        GroupChat group = null;
        int viewId2 = kind;
        BasePkSettingView page = null;
        this.container.removeAllViews();
        switch (viewId2) {
            default: {
                break;
            }
            case 1297: {
                page = new FriendPickerDialog((PanelHost)this, this.context, this.session);
                break;
            }
            case 1291: {
                page = new GroupProfileView((PanelHost)this, this.context, this.session, (GroupChat)parameters[0], (Integer)parameters[1]);
                break;
            }
            case 1293: {
                page = new PublicGroupListPanel((PanelHost)this, this.context, this.session, (String)parameters[0]);
                break;
            }
            case 1292: {
                page = new PublicGroupSearchPanel((PanelHost)this, this.context, this.session);
                break;
            }
            case 1287: {
                page = new OptionPickerDialog((PanelHost)this, this.context, this.session, (ResultCallback)parameters[0], (String[])parameters[1], (int[])((int[])parameters[2]), (Object[])((Object[])parameters[3]));
                break;
            }
            case 1288: {
                page = new PublicGroupPlugin((PanelHost)this, this.context, this.session);
                break;
            }
            case 1295: {
                page = new PlayerListFragment((PanelHost)this, this.context, this.session);
                break;
            }
            case 1285: {
                page = new MemberProfilePanel((PanelHost)this, this.context, this.session, (UserInfo)parameters[0], (ResultCallback)parameters[1], (Boolean)parameters[2], (String)parameters[3], (Long)parameters[4]);
                break;
            }
            case 1282: {
                page = new CreateGroupPanel((PanelHost)this, this.context, this.session, (ArrayList)parameters[0]);
                break;
            }
            case 1286: {
                page = new JoinGroupPanel((PanelHost)this, this.context, this.session);
                break;
            }
            case 1281: {
                page = new GameGroupInvitePanel(this, this.context, this.session);
                break;
            }
            case 1280: {
                // The group is optional for 1280; without it the dialog gets null.
                if (parameters.length > 0) {
                    group = (GroupChat)parameters[0];
                }
                page = new MemberSelectDialog((PanelHost)this, this.context, this.session, group);
                break;
            }
            case 1283: {
                page = new GroupPanel(this, this.context, this.session, (Long)parameters[0], (Boolean)parameters[1]);
            }
        }
        this.pageStack.push(page);
        this.showPage(page);
    }

    @Override
    public final void showLoading(String message) {
        this.progressText.setText((CharSequence)message);
        this.container.removeAllViews();
        this.container.addView(this.progressView);
    }

    /**
     * With two buttons, buttons[0] labels "no", which reports codes[0], and buttons[1] labels
     * "yes", which reports codes[1]. Any other count shows only the sure button with buttons[0],
     * and it reports codes[0]. A non-empty checkName adds a toggleable check row.
     */
    @Override
    public final void showAlert(String content, String checkName, String[] buttons, int[] codes, ResultCallback listener, Object ... parameters) {
        this.contentText.setText((CharSequence)content);
        this.buttonCodes = codes;
        this.callbackArgs = parameters;
        this.resultListener = listener;
        if (((String[])buttons).length == 2) {
            this.confirmNoButton.setText((CharSequence)((String[])buttons)[0]);
            this.confirmYesButton.setText((CharSequence)((String[])buttons)[1]);
            this.confirmNoButton.setVisibility(View.VISIBLE);
            this.confirmYesButton.setVisibility(View.VISIBLE);
            this.sureButton.setVisibility(View.GONE);
        } else {
            this.sureButton.setText((CharSequence)((String[])buttons)[0]);
            this.confirmNoButton.setVisibility(View.GONE);
            this.confirmYesButton.setVisibility(View.GONE);
            this.sureButton.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isEmpty(checkName)) {
            this.checkLayout.setVisibility(View.VISIBLE);
            this.checkBox.setImageResource(DrawableResources.checkbox_unchecked);
            this.checkboxChecked = false;
            // The check mark image starts GONE here; tapping the row only swaps its drawable.
            this.checkBox.setVisibility(View.GONE);
            TextView text = (TextView)this.dialogView.findViewById(ViewIds.checktext);
            text.setText((CharSequence)checkName);
        } else {
            this.checkLayout.setVisibility(View.GONE);
        }
        this.container.removeAllViews();
        this.container.addView(this.dialogView);
    }

    @Override
    public final void openPanel(BasePkSettingView page) {
        Stack stack = this.pageStack;
        synchronized (stack) {
            this.pageStack.remove(page);
            page = (BasePkSettingView)this.pageStack.peek();
            page.refreshSettings();
            this.container.removeAllViews();
            this.showPage(page);
            return;
        }
    }

    /**
     * Unwinds down to the 1289 page. For bottom-to-top [1289, X, Y], Y and X are popped and
     * released, and 1289 is refreshed and shown. If no 1289 page exists, the stack empties and the
     * container keeps its current views.
     */
    @Override
    public final void closeAll() {
        BasePkSettingView page;
        Stack stack = this.pageStack;
        synchronized (stack) {
            // Unwind the stack down to the game group page (1289), releasing everything above it.
            while (!this.pageStack.isEmpty()) {
                page = (BasePkSettingView)this.pageStack.peek();
                if (page.viewId != 1289) {
                    this.pageStack.pop();
                    page.releaseAudio();
                    continue;
                }
                page.refreshSettings();
                this.container.removeAllViews();
                this.showPage(page);
                break;
            }
            return;
        }
    }

    /**
     * The bottom page is never popped, so a one-page history ignores back.
     */
    @Override
    public final void onBack() {
        Stack stack = this.pageStack;
        synchronized (stack) {
            if (this.pageStack.size() > 1) {
                BasePkSettingView page = (BasePkSettingView)this.pageStack.pop();
                page.releaseAudio();
                page = (BasePkSettingView)this.pageStack.peek();
                page.refreshSettings();
                this.container.removeAllViews();
                this.container.addView(page.getRootView());
                page.onShow();
            }
        }
    }

    @Override
    public final void refresh() {
        // Re-renders the top page with refreshed settings; an empty stack does nothing.
        Stack stack = this.pageStack;
        synchronized (stack) {
            if (!this.pageStack.isEmpty()) {
                BasePkSettingView view = (BasePkSettingView)this.pageStack.peek();
                view.refreshSettings();
                this.container.removeAllViews();
                this.showPage(view);
                return;
            }
            return;
        }
    }

    @Override
    public final AlertPanelManager getRootPanel() {
        return this.alertManager;
    }

    /**
     * Both lifecycle hooks leave the container's views alone. Pausing only notifies the host, and
     * resuming only refreshes the top page's settings.
     */
    @Override
    public final void pause() {
        this.host.onReset();
    }

    @Override
    public final void resume() {
        BasePkSettingView view = this.pageStack.isEmpty() ? null : (BasePkSettingView)this.pageStack.peek();
        if (view != null) {
            view.refreshSettings();
        }
    }

    /**
     * Each confirm button first restores the refreshed top page, then reports its code. A listener
     * that shows another alert therefore isn't overwritten. Sure passes the checkbox state, while
     * yes and no pass callbackArgs. Yes reports only when exactly two codes were given.
     */
    @Override
    public final void onClick(View target) {
        if (target.getId() == ViewIds.sure) {
            this.container.removeAllViews();
            BasePkSettingView view = (BasePkSettingView)this.pageStack.peek();
            view.refreshSettings();
            this.showPage(view);
            if (this.buttonCodes != null && this.resultListener != null) {
                this.resultListener.onResult(this.buttonCodes[0], this.checkboxChecked);
            }
        } else if (target.getId() == ViewIds.confirmyes) {
            this.container.removeAllViews();
            BasePkSettingView view = (BasePkSettingView)this.pageStack.peek();
            view.refreshSettings();
            this.showPage(view);
            if (this.buttonCodes != null && this.buttonCodes.length == 2 && this.resultListener != null) {
                this.resultListener.onResult(this.buttonCodes[1], this.callbackArgs);
            }
        } else if (target.getId() == ViewIds.confirmno) {
            this.container.removeAllViews();
            BasePkSettingView view = (BasePkSettingView)this.pageStack.peek();
            view.refreshSettings();
            this.showPage(view);
            if (this.buttonCodes != null && this.resultListener != null) {
                this.resultListener.onResult(this.buttonCodes[0], this.callbackArgs);
            }
        } else if (target.getId() == ViewIds.checklayout) {
            // Toggles both the stored flag and the drawable so they stay in step.
            if (this.checkboxChecked) {
                this.checkBox.setImageResource(DrawableResources.checkbox_unchecked);
                this.checkboxChecked = false;
            } else {
                this.checkBox.setImageResource(DrawableResources.checkbox_checked);
                this.checkboxChecked = true;
            }
        } else if (target.getId() == ViewIds.cancelimage) {
            this.host.onClose();
        }
    }
}
