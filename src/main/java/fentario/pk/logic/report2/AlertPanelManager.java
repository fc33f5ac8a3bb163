/*
 * Runs two UI layers over one screen. The first is a stack of AlertPanel screens hosted in root,
 * whose head is the visible panel. openPanel and closePanel keep the panel lifecycle calls
 * (onCreate, onResume, onPause, onDestroy, onRebind) in order as panels come and go. The second is
 * a shared overlay in rootView holding an alert, a progress message, a single-choice list and an
 * invite box. showAlert and showChoices store codes, a listener and a payload in package fields
 * that AlertButtonListener reads when a control is tapped. clearPending wipes those fields, and
 * hideAll collapses the overlay.
 */
package fentario.pk.logic.report2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.security.InvalidParameterException;
import java.util.LinkedList;
import java.util.ListIterator;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.util.StringUtil;
import fentario.pk.logic.struct.PanelHost;
import fentario.pk.logic.struct.VoiceInvitePanel;
import fentario.pk.logic.struct.PkChatPage;
import fentario.pk.logic.struct.PkGroupChatPage;
import fentario.pk.logic.struct.PersonProfileDialog;
import fentario.pk.logic.struct.GroupDetailPage;
import fentario.pk.logic.struct.GroupSettingsDialog;
import fentario.pk.logic.struct.EditBulletinDialog;
import fentario.pk.logic.struct.AddMemberDialog;
import fentario.pk.logic.struct.GroupInviteDialog;
import fentario.pk.ui.PanelCallbacks;

public final class AlertPanelManager {
    public Context context;
    /**
     * Holds AlertPanel entries with the visible panel at the head (peekFirst). A new panel is
     * always added at the head.
     */
    public LinkedList panelStack;
    public GameInfo session;
    public RelativeLayout root;
    public View rootView;
    public PanelCallbacks host;
    /**
     * Told to resume when the last panel closes; it may be null.
     */
    public PanelHost pageHandler;
    private android.view.View.OnClickListener outsideClickListener;
    public android.view.View.OnClickListener buttonClickListener;

    /**
     * Package-private so the click listeners can compare a tapped view with it by identity.
     */
    View alertLayout;
    Button positiveButton;
    Button negativeButton;
    Button middleButton;
    private TextView alertMsg;
    private TextView alertMsgSub;
    public View progressLayout;
    private TextView progressMsg;
    /**
     * Handed back only by the three alert buttons; choice rows report null.
     */
    Object payload;
    ResultCallback listener;
    /**
     * Indexed by button or row position. It is null after clearPending, and the listener then
     * reports nothing.
     */
    int[] buttonCodes;
    /**
     * Container of the four choice rows. showChoices sets each layoutN row's visibility, and the
     * matching choiceN text receives the taps.
     */
    private View singleChoice;
    private View layoutOne;
    TextView choiceOne;
    private View layoutTwo;
    TextView choiceTwo;
    private View layoutThree;
    TextView choiceThree;
    private View layoutFour;
    TextView choiceFour;

    /**
     * Taps on alert buttons, choices and the alert and progress backgrounds go to
     * buttonClickListener. Taps on root or rootView themselves go to the outside listener. All
     * three overlays start GONE.
     */
    public AlertPanelManager(RelativeLayout root, View rootView, GameInfo session, Context context) {
        this.outsideClickListener = new AlertOutsideClickListener(this);
        this.buttonClickListener = new AlertButtonListener(this);
        this.root = root;
        this.context = context;
        this.session = session;
        this.panelStack = new LinkedList();
        this.rootView = rootView;
        this.alertLayout = this.rootView.findViewById(ViewIds.alert_layout);
        this.alertLayout.setOnClickListener(this.buttonClickListener);
        this.positiveButton = (Button)this.alertLayout.findViewById(ViewIds.positive_button);
        this.positiveButton.setOnClickListener(this.buttonClickListener);
        this.negativeButton = (Button)this.alertLayout.findViewById(ViewIds.negative_button);
        this.negativeButton.setOnClickListener(this.buttonClickListener);
        this.middleButton = (Button)this.alertLayout.findViewById(ViewIds.middle_button);
        this.middleButton.setOnClickListener(this.buttonClickListener);
        this.alertMsg = (TextView)this.alertLayout.findViewById(ViewIds.alert_msg);
        this.alertMsgSub = (TextView)this.alertLayout.findViewById(ViewIds.alert_msg_sub);
        this.progressLayout = this.rootView.findViewById(ViewIds.progress_layout);
        this.progressLayout.setOnClickListener(this.buttonClickListener);
        this.progressMsg = (TextView)this.progressLayout.findViewById(ViewIds.progress_msg);
        this.singleChoice = this.rootView.findViewById(ViewIds.single_choice);
        this.layoutOne = this.singleChoice.findViewById(ViewIds.layout_one);
        this.choiceOne = (TextView)this.singleChoice.findViewById(ViewIds.choice_one);
        this.choiceOne.setOnClickListener(this.buttonClickListener);
        this.layoutTwo = this.singleChoice.findViewById(ViewIds.layout_two);
        this.choiceTwo = (TextView)this.singleChoice.findViewById(ViewIds.choice_two);
        this.choiceTwo.setOnClickListener(this.buttonClickListener);
        this.layoutThree = this.singleChoice.findViewById(ViewIds.layout_three);
        this.choiceThree = (TextView)this.singleChoice.findViewById(ViewIds.choice_three);
        this.choiceThree.setOnClickListener(this.buttonClickListener);
        this.layoutFour = this.singleChoice.findViewById(ViewIds.layout_four);
        this.choiceFour = (TextView)this.singleChoice.findViewById(ViewIds.choice_four);
        this.choiceFour.setOnClickListener(this.buttonClickListener);
        this.progressLayout.setVisibility(View.GONE);
        this.alertLayout.setVisibility(View.GONE);
        this.singleChoice.setVisibility(View.GONE);
        this.rootView.setOnClickListener(this.outsideClickListener);
        this.root.setOnClickListener(this.outsideClickListener);
    }

    /**
     * Brings the panel of type panelId to the top and returns it. An existing panel of that type
     * is reused and every panel above it is destroyed. Otherwise a new panel is built for ids 1 to
     * 9, pushed and created. Any other id throws InvalidParameterException.
     */
    public final AlertPanel openPanel(int panelId, Bundle args, Object ... params) {
        ResultCallback defaultCallback = null;
        AlertPanel alertPanel = null;
        // The search runs from the top and stops at the first match, leaving the cursor just past
        // that panel.
        ListIterator panelIterator = (ListIterator) this.panelStack.iterator();
        do {
            if (!panelIterator.hasNext()) break;
            AlertPanel panel = (AlertPanel)panelIterator.next();
            if (panel.getType() != panelId) continue;
            alertPanel = panel;
            break;
        } while (true);
        // Both paths reattach exactly one panel view, so root is emptied first.
        this.root.removeAllViews();
        if (alertPanel != null) {
            // Reuse the existing panel and drop every panel stacked above it.
            alertPanel.onRebind(args);
            // Stepping back over the match lets the following previous() calls visit only the
            // panels above it. For stack [C, B, A] with C on top, opening B's type finds B, then
            // previous() yields C. C is removed and destroyed, and B is attached and resumed.
            panelIterator.previous();
            if (panelIterator.hasPrevious()) {
                while (panelIterator.hasPrevious()) {
                    AlertPanel panel = (AlertPanel)panelIterator.previous();
                    panelIterator.remove();
                    // Only the panel that was on top had been resumed, so only that one is paused
                    // before it is destroyed.
                    if (!panelIterator.hasPrevious()) {
                        panel.onPause();
                    }
                    panel.onDestroy();
                }
                this.root.addView(alertPanel.getRootView());
                alertPanel.onResume();
            } else {
                // The match was already on top and was never paused, so its view is re-added
                // without another onResume.
                this.root.addView(alertPanel.getRootView());
            }
            // root is shown only when it now holds a view.
            if (this.root.getChildCount() > 0 && this.root.getVisibility() != View.VISIBLE) {
                this.root.setVisibility(View.VISIBLE);
            }
        } else {
            switch (panelId) {
                default: {
                    throw new InvalidParameterException("unknown id: " + panelId);
                }
                case 1: {
                    Context context = this.context;
                    alertPanel = new PkChatPage(context, this);
                    break;
                }
                case 2: {
                    Context context = this.context;
                    alertPanel = new PkGroupChatPage(context, this);
                    break;
                }
                case 3: {
                    // The callback is optional; with no params the profile dialog gets null.
                    ResultCallback callback = params != null && params.length > 0 ? (ResultCallback)params[0] : defaultCallback;
                    Context context = this.context;
                    alertPanel = new PersonProfileDialog(context, this, callback);
                    break;
                }
                case 4: {
                    Context context = this.context;
                    // This case requires params[0] to be a GroupChat.
                    GroupChat group = (GroupChat)params[0];
                    alertPanel = new GroupDetailPage(this, group);
                    break;
                }
                case 5: {
                    Context context = this.context;
                    alertPanel = new GroupSettingsDialog(context, this);
                    break;
                }
                case 6: {
                    Context context = this.context;
                    alertPanel = new EditBulletinDialog(context, this);
                    break;
                }
                case 7: {
                    Context context = this.context;
                    alertPanel = new AddMemberDialog(this);
                    break;
                }
                case 8: {
                    Context context = this.context;
                    alertPanel = new GroupInviteDialog(context, this);
                    break;
                }
                case 9: {
                    Context context = this.context;
                    alertPanel = new VoiceInvitePanel(context, this);
                }
            }
            // The current top is paused before the new panel covers it.
            AlertPanel peek = (AlertPanel)this.panelStack.peekFirst();
            if (peek != null) {
                peek.onPause();
            }
            this.panelStack.addFirst(alertPanel);
            // onCreate runs after the push, so the new panel already sees itself at the head. It
            // may open or close panels in turn.
            alertPanel.onCreate(args);
            // The view is attached and resumed only if the new panel is still at the head after
            // onCreate.
            AlertPanel peek2 = (AlertPanel)this.panelStack.peekFirst();
            if (peek2 == alertPanel) {
                RelativeLayout.LayoutParams rearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                this.root.addView(alertPanel.getRootView(), rearParams);
                alertPanel.onResume();
            }
            if (this.root.getChildCount() > 0 && this.root.getVisibility() != View.VISIBLE) {
                this.root.setVisibility(View.VISIBLE);
            }
        }
        return alertPanel;
    }

    public final void onRootDismissed() {
        if (this.pageHandler != null) {
            this.pageHandler.resume();
        }
    }

    /**
     * Removes the first panel of type panelId found from the top, then destroys it. An id that is
     * not on the stack removes nothing, but the visibility check below still runs.
     */
    public final void closePanel(int panelId) {
        ListIterator panelIterator = (ListIterator) this.panelStack.iterator();
        AlertPanel alertPanel;
        do {
            if (!panelIterator.hasNext()) {
                alertPanel = null;
                break;
            }
            alertPanel = (AlertPanel)panelIterator.next();
        } while (alertPanel.getType() != panelId);
        if (alertPanel != null) {
            // Closing the visible panel swaps root's content to the next panel down and resumes
            // it. With [B, A] and B on top, closing B pauses B, attaches A and resumes A.
            if (alertPanel == this.panelStack.peekFirst()) {
                this.root.removeAllViews();
                alertPanel.onPause();
                panelIterator.remove();
                if (this.panelStack.size() > 0) {
                    AlertPanel top = (AlertPanel)this.panelStack.peekFirst();
                    this.root.addView(top.getRootView());
                    top.onResume();
                }
            } else {
                // A panel below the top was already paused and has no attached view, so it is only
                // unlinked and root keeps showing the top.
                panelIterator.remove();
            }
            // Destroy comes last in both cases, after the panel has left the stack.
            alertPanel.onDestroy();
        }
        // Once the last panel is gone, hide the root and let the page host refresh.
        if (this.root.getChildCount() == 0 && this.root.getVisibility() != View.GONE) {
            this.root.setVisibility(View.GONE);
            this.onRootDismissed();
        }
    }

    /**
     * Shows only the progress message. The stored codes and listener are left as they were.
     */
    public final void showWaiting(String message) {
        this.progressMsg.setText((CharSequence)message);
        this.rootView.setVisibility(View.VISIBLE);
        this.alertLayout.setVisibility(View.GONE);
        this.progressLayout.setVisibility(View.VISIBLE);
        this.singleChoice.setVisibility(View.GONE);
    }

    /**
     * Labels map to positive (0), negative (1) and middle (2). codes must follow the same order,
     * because button i reports codes[i]. labels needs at least one entry. An empty secondary makes
     * the sub line INVISIBLE, so it still keeps its space.
     */
    public final void showAlert(String message, String secondary, String[] labels, int[] codes, ResultCallback result, Object payload) {
        this.alertMsg.setText((CharSequence)message);
        if (StringUtil.isEmpty(secondary)) {
            this.alertMsgSub.setVisibility(View.INVISIBLE);
        } else {
            this.alertMsgSub.setText((CharSequence)secondary);
            this.alertMsgSub.setVisibility(View.VISIBLE);
        }
        // Three labels show all buttons. Two hide middle. Any other count shows only positive. For
        // labels {"OK","Cancel"} with codes {5,6}, OK reports 5 and Cancel reports 6, each with
        // the payload.
        if (((String[])labels).length == 3) {
            this.positiveButton.setText((CharSequence)((String[])labels)[0]);
            this.positiveButton.setVisibility(View.VISIBLE);
            this.negativeButton.setText((CharSequence)((String[])labels)[1]);
            this.negativeButton.setVisibility(View.VISIBLE);
            this.middleButton.setText((CharSequence)((String[])labels)[2]);
            this.middleButton.setVisibility(View.VISIBLE);
        } else if (((String[])labels).length == 2) {
            this.middleButton.setVisibility(View.GONE);
            this.positiveButton.setText((CharSequence)((String[])labels)[0]);
            this.positiveButton.setVisibility(View.VISIBLE);
            this.negativeButton.setText((CharSequence)((String[])labels)[1]);
            this.negativeButton.setVisibility(View.VISIBLE);
        } else {
            this.middleButton.setVisibility(View.GONE);
            this.negativeButton.setVisibility(View.GONE);
            this.positiveButton.setText((CharSequence)((String[])labels)[0]);
            this.positiveButton.setVisibility(View.VISIBLE);
        }
        // These replace any callback left from an earlier alert or choice list.
        this.buttonCodes = codes;
        this.listener = result;
        this.payload = payload;
        this.rootView.setVisibility(View.VISIBLE);
        this.alertLayout.setVisibility(View.VISIBLE);
        this.progressLayout.setVisibility(View.GONE);
        this.singleChoice.setVisibility(View.GONE);
    }

    /**
     * Shows up to four choice rows. Row i shows labels[i] and reports codes[i] with a null
     * payload. Labels past the fourth are ignored. An empty labels array leaves the rows as the
     * last call set them, but the overlay is still shown.
     */
    public final void showChoices(String[] labels, int[] codes, ResultCallback result) {
        if (labels.length == 1) {
            this.choiceOne.setText((CharSequence)labels[0]);
            this.layoutOne.setVisibility(View.VISIBLE);
            this.layoutTwo.setVisibility(View.GONE);
            this.layoutThree.setVisibility(View.GONE);
            this.layoutFour.setVisibility(View.GONE);
        } else if (labels.length == 2) {
            this.choiceOne.setText((CharSequence)labels[0]);
            this.choiceTwo.setText((CharSequence)labels[1]);
            this.layoutOne.setVisibility(View.VISIBLE);
            this.layoutTwo.setVisibility(View.VISIBLE);
            this.layoutThree.setVisibility(View.GONE);
            this.layoutFour.setVisibility(View.GONE);
        } else if (labels.length == 3) {
            this.choiceOne.setText((CharSequence)labels[0]);
            this.choiceTwo.setText((CharSequence)labels[1]);
            this.choiceThree.setText((CharSequence)labels[2]);
            this.layoutOne.setVisibility(View.VISIBLE);
            this.layoutTwo.setVisibility(View.VISIBLE);
            this.layoutThree.setVisibility(View.VISIBLE);
            this.layoutFour.setVisibility(View.GONE);
        } else if (labels.length > 3) {
            this.choiceOne.setText((CharSequence)labels[0]);
            this.choiceTwo.setText((CharSequence)labels[1]);
            this.choiceThree.setText((CharSequence)labels[2]);
            this.choiceFour.setText((CharSequence)labels[3]);
            this.layoutOne.setVisibility(View.VISIBLE);
            this.layoutTwo.setVisibility(View.VISIBLE);
            this.layoutThree.setVisibility(View.VISIBLE);
            this.layoutFour.setVisibility(View.VISIBLE);
        }
        // payload is left as it was; choice taps pass null anyway.
        this.listener = result;
        this.buttonCodes = codes;
        this.rootView.setVisibility(View.VISIBLE);
        this.alertLayout.setVisibility(View.GONE);
        this.progressLayout.setVisibility(View.GONE);
        this.singleChoice.setVisibility(View.VISIBLE);
    }

    /**
     * Used where both the pending result and the overlay must go, such as an outside tap.
     */
    public final void resetAll() {
        this.clearPending();
        this.hideAll();
    }

    /**
     * Hides the whole overlay, invite included, because rootView holds it. The callback state is
     * kept; clearPending wipes it separately.
     */
    public final void hideAll() {
        this.rootView.setVisibility(View.GONE);
        this.progressLayout.setVisibility(View.GONE);
        this.alertLayout.setVisibility(View.GONE);
        this.singleChoice.setVisibility(View.GONE);
    }

    /**
     * rootView collapses only when the alert, choices and progress are all GONE, so an alert under
     * the invite stays on screen.
     */
    public final void hideInvite() {
        this.rootView.findViewById(ViewIds.invite_layout).setVisibility(View.GONE);
        if (this.alertLayout.getVisibility() == View.GONE && this.singleChoice.getVisibility() == View.GONE && this.progressLayout.getVisibility() == View.GONE) {
            this.hideAll();
        }
    }

    /**
     * After this, taps on overlay controls still hide it but report nothing.
     */
    public final void clearPending() {
        this.payload = null;
        this.listener = null;
        this.buttonCodes = null;
    }
}
