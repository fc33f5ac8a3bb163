/*
 * An Android Handler that runs ChatManager's session and group-chat work on its looper thread.
 * Callers post message codes 8192–8230; each case unpacks message.obj, often an Object[] with
 * fixed slot positions, plus arg1 and arg2, then calls into ChatManager. Some cases go through the
 * static ChatManager.instance and others through the room field given at construction, so both
 * must point to a usable manager. Results return to callers through CallbackTask with codes 3002,
 * 3004, 3008 and 3009, and codes not listed are ignored.
 */
package fentario.mchatcore.dispatch;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.RoomCache;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.TextMessage;
import fentario.mchatcore.pushnotification.PushClient;
import fentario.mchatcore.request.AddGroupChatByPinRequest;
import fentario.pk.logic.report2.GameManager;

@SuppressLint({"HandlerLeak"})
final class RoomMessageHandler extends Handler {
    final ChatManager room;

    private RoomMessageHandler(ChatManager chatManager) {
        this.room = chatManager;
    }

    RoomMessageHandler(ChatManager chatManager, byte b) {
        this(chatManager);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 8192:
                // Any non-null obj means sendActive(true): the list is sorted again.
                ChatManager.instance.refreshSessions(message.obj != null);
                return;
            case 8193:
                // An arg1 of exactly 1 becomes the boolean argument, and arg2 is passed through as
                // the int.
                ChatManager.instance.addSessionNow((ChatListItem) message.obj, message.arg2, message.arg1 == 1);
                return;
            case 8194:
                ChatManager.instance.handleIncomingMessage((ChatMessage) message.obj);
                return;
            case 8195:
                // Codes 8195 and 8196 differ only in the boolean passed to removePrivateSessions.
                this.room.removePrivateSessions((List) message.obj, false);
                return;
            case 8196:
                this.room.removePrivateSessions((List) message.obj, true);
                return;
            case 8197:
                ChatManager.instance.loadSessions();
                return;
            case 8198:
                ChatManager.instance.applySessionUpdates((ArrayList) message.obj);
                return;
            case 8199:
                ChatManager.instance.createContactSessions((List) message.obj);
                return;
            case 8200:
                // The in-memory session maps are cleared first, then the room cache and the push
                // flag; sendActive(false) then publishes the emptied state without re-sorting.
                this.room.privateSessions.clear();
                this.room.sessions.clear();
                RoomCache.getInstance().clearAll();
                PushClient.getInstance().setFlag((byte) -2);
                ChatManager.instance.sendActive(false);
                return;
            case 8201:
                this.room.resetUnreadCounts();
                return;
            case 8202:
                // Slots: group name, member list, a string, the result callback and an Integer, in
                // that order.
                Object[] objArr = (Object[]) message.obj;
                ChatManager.instance.createGroup((String) objArr[0], (ArrayList) objArr[1], (String) objArr[2], (ResultCallback) objArr[3], (Integer) objArr[4]);
                return;
            case 8203:
                // Posted by ResultForwarder as response object, forwarder and denied ids; slot 0
                // must be a GroupChat here.
                Object[] objArr2 = (Object[]) message.obj;
                ChatManager.instance.onGroupCreated((GroupChat) objArr2[0], (ResultForwarder) objArr2[1], (ArrayList) objArr2[2]);
                return;
            case 8204:
                Object[] objArr3 = (Object[]) message.obj;
                // Only groups returned by mergeGroups get a member entry for the current account.
                // The second list is removed after all of them.
                ArrayList addGroups = ChatManager.instance.mergeGroups((ArrayList) objArr3[0]);
                for (int i = 0; i < addGroups.size(); i++) {
                    GroupChat groupChat = (GroupChat) addGroups.get(i);
                    this.room.addMembers(groupChat, true, AppConfig.getAccountId(), "", null, null, AppConfig.nextLongId());
                }
                ChatManager.instance.removeGroups((ArrayList) objArr3[1]);
                return;
            case 8205:
                // A null map is ignored, so no flags change.
                if (message.obj != null) {
                    this.room.applyGroupFlags((Hashtable) message.obj);
                    return;
                }
                return;
            case 8206:
                Object[] objArr4 = (Object[]) message.obj;
                // Nine slots in fixed order: a Long in slot 0, then String, Integer, String, two
                // Lists, a Long, an Integer and a String.
                this.room.handleMembersJoined(((Long) objArr4[0]).longValue(), (String) objArr4[1], ((Integer) objArr4[2]).intValue(), (String) objArr4[3], (List) objArr4[4], (List) objArr4[5], ((Long) objArr4[6]).longValue(), ((Integer) objArr4[7]).intValue(), (String) objArr4[8]);
                return;
            case 8207:
                Object[] objArr5 = (Object[]) message.obj;
                // Unlike 8204, the merged groups returned here are discarded, so no member entries
                // are added; the optional callback then gets 3002 with a null result.
                ChatManager.instance.mergeGroups((ArrayList) objArr5[0]);
                if (objArr5[1] != null) {
                    new CallbackTask((ResultCallback) objArr5[1], 3002).post((Object) null);
                    return;
                }
                return;
            case 8208:
                Object[] objArr6 = (Object[]) message.obj;
                // The group id comes from slot 0 and the member from arg1, and true is passed;
                // compare 8219, which passes 0 and false.
                this.room.handleMemberLeft(((Long) objArr6[0]).longValue(), message.arg1, ((Long) objArr6[1]).longValue(), true);
                return;
            case 8209:
                Object[] objArr7 = (Object[]) message.obj;
                this.room.renameGroup(((Long) objArr7[0]).longValue(), ((Integer) objArr7[1]).intValue(), (String) objArr7[2]);
                return;
            case 8210:
                this.room.removeGroupQuietly(((Long) message.obj).longValue());
                return;
            case 8211:
                this.room.markGroupRead(((Long) message.obj).longValue());
                return;
            case 8212:
                // A batch takes the same per-message path as 8194, in list order.
                Iterator it = ((ArrayList) message.obj).iterator();
                while (it.hasNext()) {
                    ChatManager.instance.handleIncomingMessage((ChatMessage) it.next());
                }
                return;
            case 8214:
                // Integer keys are private sessions, Long keys are groups
                if (message.obj instanceof Integer) {
                    ((ConversationSession) this.room.privateSessions.get(message.obj)).onMessageAdded(null, true);
                    ((ConversationSession) this.room.privateSessions.get(message.obj)).unreadCount = 0;
                } else if (message.obj instanceof Long) {
                    ((GroupChat) this.room.groupsById.get(message.obj)).onMessageAdded(null, true);
                    ((GroupChat) this.room.groupsById.get(message.obj)).unreadCount = 0;
                }
                // This runs even when obj is neither an Integer nor a Long. In the typed branches
                // the key must already be in its map, because neither lookup is null-checked.
                this.room.sendActive(false);
                return;
            case 8215:
                Object[] objArr8 = (Object[]) message.obj;
                // The slots are reordered on the way in: slots 2 and 3 come before slot 1.
                this.room.updateMembers(((Long) objArr8[0]).longValue(), (ArrayList) objArr8[2], (ArrayList) objArr8[3], (ArrayList) objArr8[1], (ResultCallback) objArr8[4]);
                return;
            case 8216:
                Object[] objArr9 = (Object[]) message.obj;
                long longValue = ((Long) objArr9[0]).longValue();
                ArrayList<Integer> arrayList = (ArrayList) objArr9[1];
                // The group is looked up by the id in slot 0, and the id list from slot 1 is
                // passed with an empty list and the current time.
                GroupChat groupChat2 = (GroupChat) this.room.groupsById.get(longValue);
                this.room.addMembers(groupChat2, false, AppConfig.getAccountId(), null, new ArrayList(), arrayList, System.currentTimeMillis());
                return;
            case 8217:
                Object[] objArr10 = (Object[]) message.obj;
                ((Integer) objArr10[1]).intValue();
                // Only slots 0, 2 and 3 reach handleInviteDeclined.
                this.room.handleInviteDeclined(((Long) objArr10[0]).longValue(), ((Integer) objArr10[2]).intValue(), ((Long) objArr10[3]).longValue());
                return;
            case 8218:
                Object[] objArr11 = (Object[]) message.obj;
                // Slots: group id (Long), member id (Integer), and a Long passed as the third
                // argument.
                this.room.handleMemberKicked(((Long) objArr11[0]).longValue(), ((Integer) objArr11[1]).intValue(), ((Long) objArr11[2]).longValue());
                return;
            case 8219:
                Object[] objArr12 = (Object[]) message.obj;
                long longValue2 = ((Long) objArr12[0]).longValue();
                int intValue = ((Integer) objArr12[1]).intValue();
                ResultCallback resultCallback = (ResultCallback) objArr12[2];
                // Leaving passes 0 and false, where 8208 passes a value from the message and true;
                // the callback then gets 3004 with the member id as its result.
                this.room.handleMemberLeft(longValue2, intValue, 0L, false);
                if (resultCallback != null) {
                    new CallbackTask(resultCallback, 3004).post(Integer.valueOf(intValue));
                    return;
                }
                return;
            case 8220:
                String format;
                Object[] objArr13 = (Object[]) message.obj;
                long longValue3 = ((Long) objArr13[0]).longValue();
                int intValue2 = ((Integer) objArr13[1]).intValue();
                GroupChat groupChat3 = (GroupChat) this.room.groupsById.get(longValue3);
                // An owner change for a group not in groupsById is dropped silently.
                if (groupChat3 != null) {
                    groupChat3.ownerId = intValue2;
                    boolean z = true;
                    // Two texts are built: format, which names the new leader and is stored in the
                    // chat, and format2, which adds the group name and pin for the separate
                    // notice. When the new owner is the current account, both say "you" instead of
                    // a member name.
                    if (intValue2 == AppConfig.getAccountId()) {
                        format = "你成为新团长";
                    } else {
                        format = String.format("%s成为新团长", new Object[]{groupChat3.getMemberName(intValue2)});
                    }
                    String format2 = intValue2 == AppConfig.getAccountId() ? String.format("%s(%s):你成为新团长", new Object[]{groupChat3.name, groupChat3.pin}) : String.format("%s(%s):%s成为新团长", new Object[]{groupChat3.name, groupChat3.pin, groupChat3.getMemberName(intValue2)});
                    // While a game is running the text is shown separately instead of in the chat
                    if (GameManager.getInstance().isPlaying()) {
                        z = false;
                        this.room.notifyGroupText(format2);
                    }
                    // Both timestamps get the same current time, and the message is stored already
                    // read; it is hidden from the chat only while a game is playing.
                    long currentTimeMillis = System.currentTimeMillis();
                    TextMessage textMessage = new TextMessage(1024, longValue3, intValue2, format, currentTimeMillis, currentTimeMillis);
                    textMessage.markRead();
                    textMessage.setShown(z);
                    MessageManager.getInstance().saveMessage(textMessage, false);
                    // The group change is announced only after the notice is saved.
                    this.room.notifyGroupChanged(groupChat3);
                    return;
                }
                return;
            case 8221:
                Object[] textArgs = (Object[]) message.obj;
                // Slot 0 is the group id and slot 1 is the text.
                this.room.sendGroupMessage(((Long) textArgs[0]).longValue(), (String) textArgs[1]);
                return;
            case 8222:
                Object[] objArr14 = (Object[]) message.obj;
                // This calls the static syncRooms, not a method of either manager reference.
                ChatManager.syncRooms((ArrayList) objArr14[0], (ArrayList) objArr14[1]);
                return;
            case 8223:
                Object[] objArr15 = (Object[]) message.obj;
                GroupChat groupChat4 = (GroupChat) objArr15[0];
                AddGroupChatByPinRequest addGroupChatByPinRequest = (AddGroupChatByPinRequest) objArr15[1];
                // Status 1 joins at once: the single group is merged, its messages are initialized
                // for the current account, and the listener gets 3008 with the group.
                if (addGroupChatByPinRequest.status == 1) {
                    ArrayList arrayList2 = new ArrayList();
                    arrayList2.add(groupChat4);
                    this.room.mergeGroups(arrayList2);
                    this.room.initGroupMessages(groupChat4, AppConfig.getAccountId(), "", System.currentTimeMillis());
                    if (addGroupChatByPinRequest.listener != null) {
                        new CallbackTask(addGroupChatByPinRequest.listener, 3008).post(groupChat4);
                        return;
                    }
                    return;
                } else if (3 == addGroupChatByPinRequest.status) {
                    GroupChatInfo groupChatInfo = new GroupChatInfo(addGroupChatByPinRequest.groupChat.getGroupId(), AppConfig.getAccountId(), "", "", 0L, System.currentTimeMillis());
                    groupChatInfo.parseJson(addGroupChatByPinRequest.groupChatJson);
                    GameManager.getInstance().addRequest(groupChatInfo);
                    if (addGroupChatByPinRequest.listener != null) {
                        new CallbackTask(addGroupChatByPinRequest.listener, 3009).post(groupChat4);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 8224:
                Object[] objArr16 = (Object[]) message.obj;
                ((Integer) objArr16[2]).intValue();
                ((Long) objArr16[3]).longValue();
                // Only slots 0 and 1 reach sendMemberState.
                this.room.sendMemberState(((Long) objArr16[0]).longValue(), ((Integer) objArr16[1]).intValue());
                return;
            case 8225:
                // obj must be a GroupChatInfo.
                this.room.handleJoinRequest((GroupChatInfo) message.obj);
                return;
            case 8226:
                Object[] objArr17 = (Object[]) message.obj;
                // Five slots: a Long id, an Integer, a Byte status, a callback and an Integer.
                this.room.applyMemberStatus(((Long) objArr17[0]).longValue(), ((Integer) objArr17[1]).intValue(), ((Byte) objArr17[2]).byteValue(), (ResultCallback) objArr17[3], ((Integer) objArr17[4]).intValue());
                return;
            case 8227:
                Object[] objArr18 = (Object[]) message.obj;
                ((Long) objArr18[4]).longValue();
                // Only slots 0 and 1 reach updateMemberState.
                this.room.updateMemberState(((Long) objArr18[0]).longValue(), ((Integer) objArr18[1]).intValue());
                return;
            case 8228:
                Object[] objArr19 = (Object[]) message.obj;
                // Slot 0 is the group and slot 1 is a Boolean mute flag.
                this.room.applyGroupMute((GroupChat) objArr19[0], ((Boolean) objArr19[1]).booleanValue());
                return;
            case 8229:
                Object[] objArr20 = (Object[]) message.obj;
                // Slot 2 is skipped; the notice text comes from slot 3, followed by the two Longs
                // in slots 4 and 5.
                this.room.updateNotice((Long) objArr20[0], (Integer) objArr20[1], (String) objArr20[3], (Long) objArr20[4], (Long) objArr20[5]);
                return;
            case 8230:
                Object[] objArr21 = (Object[]) message.obj;
                // Three lists are passed in slot order.
                this.room.applyGroupSettings((ArrayList) objArr21[0], (ArrayList) objArr21[1], (ArrayList) objArr21[2]);
                return;
            default:
                return;
        }
    }
}
