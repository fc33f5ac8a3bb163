package fentario.mchatcore.uinew;

import android.content.DialogInterface;

import fentario.mchatcore.util.StringUtil;

final class VerifySmsCodeResendListener implements DialogInterface.OnClickListener {

    final VerifySmsCodeActivity act;

    VerifySmsCodeResendListener(VerifySmsCodeActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each click brings the keyboard back so the user can type the code again.
        StringUtil.showKeyboard(act);
    }
}
