/*
 * Login response callback for the automatic SMS code screen. When the object result is a
 * ChatFlags, it copies three flags into preferences as 1 or 0; the int-result overload takes no
 * action.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.feed.ChatFlags;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class SmsCodeAutoLoginCallback implements ResponseCallback {

    final VerifySmsCodeAutoActivity act;

    SmsCodeAutoLoginCallback(VerifySmsCodeAutoActivity act) {
        this.act = act;
    }

    @Override
    public void onResult(int reqSubCode, int code, int intArg, TimedRequest timedReq) {

    }

    @Override
    public void onResult(int reqSubCode, int code, Object object, TimedRequest timedReq) {
        // Any other result type, including null, is ignored, since instanceof is false for null.
        if (object instanceof ChatFlags) {
            ChatFlags chatFlags = (ChatFlags) object;
            // The flags map by position: muted goes to the hide-name setting, pinned to hide-email
            // and hidden to hide-last-seen, with true stored as 1 and false as 0.
            PreferenceUtil.setHideNameConfig(ShellApp.getInstance(), chatFlags.muted ? 1 : 0);
            PreferenceUtil.setHideEmailConfig(ShellApp.getInstance(), chatFlags.pinned ? 1 : 0);
            PreferenceUtil.setHideLastSeenConfig(ShellApp.getInstance(), chatFlags.hidden ? 1 : 0);
        }
    }
}
