/*
 * Reports the outcome of a user-report request on ProfileAcitivity with a confirm dialog. The
 * int-result overload shows a translated title and message, and the object overload shows a
 * different translated message with a null title. Each dialog gets its own listener holding this
 * callback, and neither overload reads the request or error values.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.TranslationManager;

final class ProfileReportCallback implements ResponseCallback {
    
    final ProfileAcitivity activity;

    ProfileReportCallback(ProfileAcitivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(int type, int resultValue, int reserved0, TimedRequest request) {
        ShellApp.showConfirmDialog(activity,
                TranslationManager.translate("没有网络"),
                TranslationManager.translate("请检查你的网络连接。"),
                new ProfileReportErrorClickListener(this), null);
    }

    @Override
    public void onResult(int type, int error, Object result, TimedRequest request) {
        ShellApp.showConfirmDialog(activity,
                null,
                TranslationManager.translate("谢谢反馈。我们会尽快调查此用户是否违规。"),
                new ProfileReportOkClickListener(this), null);
    }
}
