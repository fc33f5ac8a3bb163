/*
 * Builds a floating confirmation dialog from a fixed layout and routes all three exits to one
 * ResultCallback: yes through ConfirmYesListener with 2457, and no and cancel through
 * ConfirmNoListener and CancelListener with 2458.
 */
package fentario.pk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.util.StringUtil;

public final class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, String title, String yes, String no, ResultCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Shows as a system alert window, so it can appear without an activity window; Android
        // requires the overlay permission for this window type.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // An outside touch cancels the dialog, which reaches the callback through CancelListener.
        setCanceledOnTouchOutside(true);
        setContentView(LayoutRes.pk_floating_confirm_dialog);
        TextView txtView = (TextView) findViewById(ViewIds.input_textview);
        txtView.setText(title);
        Button button = (Button) findViewById(ViewIds.confirmyes);
        button.setText(yes);
        button.setOnClickListener(new ConfirmYesListener(this, callback));
        button = (Button) findViewById(ViewIds.confirmno);
        // An empty or null no label removes that button, leaving yes and cancel as the only exits;
        // GameExitCallback relies on this for its one-button notice.
        if (StringUtil.isEmpty(no)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(no);
            button.setOnClickListener(new ConfirmNoListener(this, callback));
        }
        setOnCancelListener(new CancelListener(this, callback));
    }
}
