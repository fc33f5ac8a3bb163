/*
 * Handles the reply to a contact fetch that GroupPanel starts for one user. A result of 3007 sets
 * that user's friendship to 2 and shows a toast with their display name. A result of 3008 shows a
 * failure toast.
 */
package fentario.pk.logic.struct;

import android.widget.Toast;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.util.TranslationManager;

final class FriendAddCallback implements ResultCallback
{
    final GroupPanel owner;
    final UserInfo target;

    FriendAddCallback(final GroupPanel owner, final UserInfo target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onResult(int resultCode, Object result)
    {
        switch (resultCode)
        {
            case 3007:
                target.friendship = 2;
                Toast.makeText(owner.context,
                        String.format(TranslationManager.translate("成功添加%s为好友"),
                                ContactsManager.getInstance().getDisplayName(target.userId,
                                        target.name)), Toast.LENGTH_SHORT).show();
                break;
            case 3008:
                Toast.makeText(owner.context, TranslationManager.translate("失败"), Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
        }
        // Runs for every code, listed or not, so the host view reflects any new friendship value.
        owner.host.refresh();
    }
}
