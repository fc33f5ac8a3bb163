/*
 * Handles the add-friend outcome on ProfileAcitivity. Type 3007 sets friendship to 2 and then,
 * like 3000, refreshes the options menu and shows a toast formatted with peerName. Type 3008 shows
 * a translated failure toast, and other types show nothing.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.TranslationManager;

final class ProfileAddFriendResultListener implements ResultCallback {
    
    final ProfileAcitivity activity;

    ProfileAddFriendResultListener(ProfileAcitivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(int type, Object result) {
        switch (type) {
            case 3007:
                activity.user.friendship = 2;
                // falls through to show the success message
            case 3000:
                activity.supportInvalidateOptionsMenu();
                ShellApp.showShortToast(String.format(
                        TranslationManager.translate("成功添加%s为好友"), activity.peerName));
                break;
            case 3008:
                ShellApp.showShortToast(TranslationManager.translate("失败"));
                break;
            default:
                break;
        }
        // Task 2011 is posted after every result type, including unknown ones.
        new CallbackTask(activity, 2011).post(null);
    }

}
