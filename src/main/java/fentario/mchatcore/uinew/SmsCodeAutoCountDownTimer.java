/*
 * Countdown for the automatic SMS code check. Each second it updates the activity's remaining
 * seconds, progress bar and time hint. When time runs out, it stores the code time record and
 * leaves verification with false.
 */
package fentario.mchatcore.uinew;

import android.os.CountDownTimer;

import fentario.mchatcore.util.CodeLimitStore;
import fentario.mchatcore.util.StringUtil;

final class SmsCodeAutoCountDownTimer extends CountDownTimer {

    final VerifySmsCodeAutoActivity act;

    SmsCodeAutoCountDownTimer(VerifySmsCodeAutoActivity act, long millisInFuture) {
        super(millisInFuture, 1000);
        this.act = act;
    }

    @Override
    public void onFinish() {
        CodeLimitStore.getInstance().updateRecord(act, act.codeTimeInfo);
        act.exitVerify(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        act.remainingSeconds = (int) (millisUntilFinished / 1000);
        // Progress counts elapsed seconds: with totalSeconds at 60 and 45 left, the bar shows 15.
        act.progressBar.setProgress(act.totalSeconds - act.remainingSeconds);
        act.progressHint.setText(StringUtil.formatTime(millisUntilFinished));
    }
}
