/*
 * Resend countdown for the SMS code screen. Every second it stores the whole seconds left and
 * shows them on the resend button; at the end it asks the activity to update the resend state.
 */
package fentario.mchatcore.uinew;

import android.os.CountDownTimer;

import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

final class SmsCodeCountDownTimer extends CountDownTimer {

    final VerifySmsCodeActivity act;

    SmsCodeCountDownTimer(VerifySmsCodeActivity act, long millisInFuture) {
        super(millisInFuture, 1000);
        this.act = act;
    }

    @Override
    public void onFinish() {
        act.updateResendState();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        act.resendCountdown = (int) (millisUntilFinished / 1000);
        // The label is rebuilt from the truncated seconds, so 4500 ms left shows as 4 seconds,
        // formatted from 4000 ms.
        act.resendButton.setText(TranslationManager.translate("重新发送") + "(" + StringUtil.formatTime(act.resendCountdown * 1000) + ")");
    }
}
