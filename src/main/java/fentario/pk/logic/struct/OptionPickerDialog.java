/*
 * Shows up to four choice buttons plus a cancel button for a caller-supplied ResultCallback.
 * choices[i] labels button i+1. Tapping that button calls host.onBack and then reports
 * choiceIds[i], with choiceArgs[i] when that slot exists, otherwise null. The title area and the
 * cancel button only go back.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

/**
 * The settings panel for options
 */
public final class OptionPickerDialog extends BasePkSettingView{
    /**
     * May be null; taps still go back but report nothing.
     */
    private ResultCallback listener;
    private Button choiceButton1;
    private Button choiceButton2;
    private Button choiceButton3;
    private Button choiceButton4;
    /**
     * May be null or shorter than choices; a button with no id at its index only goes back.
     */
    private int[] choiceIds;
    /**
     * May be null or shorter than choiceIds; a missing slot is reported as a null argument.
     */
    private Object[] choiceArgs;

    public OptionPickerDialog(PanelHost host, Context context, GameInfo gi, ResultCallback listener, String[] choices, int[] ids, Object[] args){
        super(host, context, 1287, gi);
        this.listener = listener;
        this.choiceIds = ids;
        this.choiceArgs = args;

        rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_privacy);
        View titleLine = rootView.findViewById(ViewIds.actionbar);
        titleLine.findViewById(ViewIds.titlelayout).setOnClickListener(this);
        TextView titleText = (TextView) titleLine.findViewById(ViewIds.title);
        titleText.setText(TranslationManager.translate("\u9009\u62e9\u7b5b\u9009\u9879"));
        titleLine.findViewById(ViewIds.arrowimage).setVisibility(View.VISIBLE);
        titleLine.findViewById(ViewIds.rightimage).setVisibility(View.GONE);

        choiceButton1 = (Button) rootView.findViewById(ViewIds.chooseButton1);
        choiceButton2 = (Button) rootView.findViewById(ViewIds.chooseButton2);
        choiceButton3 = (Button) rootView.findViewById(ViewIds.chooseButton3);
        choiceButton4 = (Button) rootView.findViewById(ViewIds.chooseButton4);

        Button cancelButton = (Button) rootView.findViewById(ViewIds.chooseButtonBack);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(TranslationManager.translate("\u53d6\u6d88"));

        // Only the first choices.length buttons are labelled, shown and wired. choices must hold
        // at most four entries, since a fifth index would be past this array. For example, two
        // choices show only buttons 1 and 2.
        Button[] choiceButtons = new Button[] { choiceButton1, choiceButton2, choiceButton3, choiceButton4 };
        for (int i = 0; i < choices.length; i++) {
            choiceButtons[i].setText(choices[i]);
            choiceButtons[i].setVisibility(View.VISIBLE);
            choiceButtons[i].setOnClickListener(this);
        }

    }

    /**
     * Results sent to this panel are ignored; choices are reported to listener instead.
     */
    @Override public final void onResult(int code, Object result) {
    }

    @Override public final void onEvent(Object sender, int code, Object... args) {
    }

    @Override public final void refreshSettings() {
    }

    @Override public final void releaseAudio() {
    }

    @Override public final void onClick(View v) {
        if (v.getId() == ViewIds.titlelayout) {
            if (host != null)
                host.onBack();
        }

        else if (v.getId() == ViewIds.chooseButton1) {
            // host.onBack runs before the listener, so the callback fires after going back, not
            // before.
            host.onBack();
            // For example, with ids {7, 8} and null args, button 2 passes the length > 1 check and
            // reports (8, null). Button 3 fails length > 2 and reports nothing.
            if (choiceIds != null && choiceIds.length > 0 && listener != null) {
                if (choiceArgs != null && choiceArgs.length > 0)
                    listener.onResult(choiceIds[0], choiceArgs[0]);
                else
                    listener.onResult(choiceIds[0], null);
            }
        }

        else if (v.getId() == ViewIds.chooseButton2) {
            host.onBack();
            // Same checks as button 1, shifted to index 1.
            if (choiceIds != null && choiceIds.length > 1 && listener != null) {
                if (choiceArgs != null && choiceArgs.length > 1)
                    listener.onResult(choiceIds[1], choiceArgs[1]);
                else
                    listener.onResult(choiceIds[1], null);
            }
        }

        else if (v.getId() == ViewIds.chooseButton3) {
            host.onBack();
            // Same checks, shifted to index 2.
            if (choiceIds != null && choiceIds.length > 2 && listener != null) {
                if (choiceArgs != null && choiceArgs.length > 2)
                    listener.onResult(choiceIds[2], choiceArgs[2]);
                else
                    listener.onResult(choiceIds[2], null);
            }
        }

        else if (v.getId() == ViewIds.chooseButton4) {
            host.onBack();
            // Same checks, shifted to index 3, the last slot.
            if (choiceIds != null && choiceIds.length > 3 && listener != null) {
                if (choiceArgs != null && choiceArgs.length > 3)
                    listener.onResult(choiceIds[3], choiceArgs[3]);
                else
                    listener.onResult(choiceIds[3], null);
            }
        }

        else if (v.getId() == ViewIds.chooseButtonBack) {
            // Cancel only goes back and reports nothing to the listener.
            host.onBack();
        }
    }
}
