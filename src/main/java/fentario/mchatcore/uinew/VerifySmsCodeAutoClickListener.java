/*
 * Click listener that leaves automatic SMS verification by calling exitVerify with false, the same
 * call the countdown makes when it ends.
 */
package fentario.mchatcore.uinew;

import android.view.View;

final class VerifySmsCodeAutoClickListener implements View.OnClickListener {

    final VerifySmsCodeAutoActivity act;

    VerifySmsCodeAutoClickListener(VerifySmsCodeAutoActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        act.exitVerify(false);
    }
}
