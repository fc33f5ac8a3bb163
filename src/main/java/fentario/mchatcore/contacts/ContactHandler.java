/*
 * Runs contact work on the thread of the given Looper by turning each message code from 2000 to
 * 2017 into a call on the static ContactsManager.instance. Arguments are unpacked from msg.obj and
 * msg.arg1. Because every update passes through this handler, the updates run one at a time on
 * that thread. Codes 2013 and 2014 flip a contact's blocked flag and feed the contact back through
 * onContactsReceived as a one-item list. Any other code is ignored.
 */
package fentario.mchatcore.contacts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.request.AddFriendByPhoneRequest;
import fentario.mchatcore.request.FriendsAndProfilesRequest;
import fentario.mchatcore.util.StringUtil;

final class ContactHandler extends Handler {
    public ContactHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2000:
                ContactsManager.instance.scheduleReload();
                return;
            case 2001:
                // msg.obj must be an Object[] of at least two entries, with an Integer at index 0;
                // index 1 is passed on untyped.
                ContactsManager.handleAddressBookChange(ContactsManager.instance, (Integer) ((Object[]) msg.obj)[0], ((Object[]) msg.obj)[1]);
                return;
            case 2002:
                ContactsManager.onContactsReceived(ContactsManager.instance, (List) msg.obj);
                return;
            case 2003:
                // A result resets the retry count before the profiles from the request are handled.
                ContactsManager.resetRetryIndex(ContactsManager.instance);
                ContactsManager.onFriendsAndProfiles(ContactsManager.instance, (FriendsAndProfilesRequest) msg.obj);
                return;
            case 2004:
                StringBuilder append = new StringBuilder("get contacts : ").append(StringUtil.formatTime(System.currentTimeMillis()));
                AppConfig.isTestMode();
                // Drops any other queued 2004 so that bursts of requests collapse into a single
                // request.
                removeMessages(2004);
                ContactsManager.requestFriendsAndProfiles(ContactsManager.instance);
                return;
            case 2005:
                ContactsManager.hideContact(ContactsManager.instance, (UserInfo) msg.obj);
                return;
            case 2006:
                ContactsManager contactsManager = ContactsManager.instance;
                // arg1 carries a boolean: 1 means true and any other value means false.
                boolean z = msg.arg1 == 1;
                ContactsManager.applyRemovedContacts(contactsManager, z, (List) msg.obj);
                return;
            case 2007:
                // msg.obj is an Object[] with the UserInfo at index 0 and the new description
                // String at index 1.
                Object[] args = (Object[]) msg.obj;
                ContactsManager.applyDescription(ContactsManager.instance, (UserInfo) args[0], (String) args[1]);
                return;
            case 2008:
                // arg1 and the ResultCallback in msg.obj are passed through unchanged.
                ContactsManager.revealContact(ContactsManager.instance, msg.arg1, (ResultCallback) msg.obj);
                return;
            case 2009:
                // msg.obj is an Object[] with a UserInfo at index 0 and the
                // AddFriendByPhoneRequest at index 1.
                ContactsManager.onPhoneLookupResult(ContactsManager.instance, (UserInfo) ((Object[]) msg.obj)[0], (AddFriendByPhoneRequest) ((Object[]) msg.obj)[1]);
                return;
            case 2010:
                // Passes false here; ContactListener passes true for its list after a 3006 result.
                ContactsManager.instance.loadContactList((List) msg.obj, false);
                return;
            case 2011:
                // Forwards event 9 with this handler as the sender and an empty argument array.
                ContactsManager.instance.dispatch(this, 9, new Object[0]);
                return;
            case 2012:
                ContactsManager.scheduleRetry(ContactsManager.instance);
                return;
            case 2013: {
                // arg1 is a user id, and an id that ContactsManager does not know makes the
                // message a no-op.
                UserInfo blockUser = ContactsManager.instance.getContact(msg.arg1);
                if (blockUser != null) {
                    blockUser.setBlocked(true);
                    List<UserInfo> contacts = new ArrayList();
                    contacts.add(blockUser);
                    ContactsManager.onContactsReceived(ContactsManager.instance, contacts);
                    return;
                }
                return;
            }
            case 2014: {
                // Mirror of 2013 that clears the flag instead, and it is likewise skipped for
                // unknown ids.
                UserInfo unblockUser = ContactsManager.instance.getContact(msg.arg1);
                if (unblockUser != null) {
                    unblockUser.setBlocked(false);
                    List<UserInfo> contacts = new ArrayList();
                    contacts.add(unblockUser);
                    ContactsManager.onContactsReceived(ContactsManager.instance, contacts);
                    return;
                }
                return;
            }
            case 2015:
                // Reads indexes 0, 1, 2, 4 and 5 and skips 3 (updateContactInfo's tag), so the
                // array needs at least six entries, and contactType and timestamp arrive as
                // updateContactProfile's fallbackDetail and tag.
                Object[] fields = (Object[]) msg.obj;
                int userId = ((Integer) fields[0]).intValue();
                String displayName = (String) fields[1];
                String description = (String) fields[2];
                String contactType = (String) fields[4];
                String timestamp = (String) fields[5];
                ContactsManager.updateContactProfile(ContactsManager.instance, userId, displayName, description, contactType, timestamp);
                return;
            case 2016:
                // msg.obj must be an ArrayList, not just any List, or the cast fails.
                ArrayList contactList = (ArrayList) msg.obj;
                ContactsManager.applyProfileUpdates(ContactsManager.instance, contactList);
                return;
            case 2017:
                // Calls sendSessionClosed once for each contact's userId, in list order.
                for (UserInfo contact : (List<UserInfo>) msg.obj) {
                    ChatManager.getInstance().sendSessionClosed(contact.userId);
                }
                return;
            default:
                return;
        }
    }
}
