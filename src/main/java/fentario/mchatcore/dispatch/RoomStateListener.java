/*
 * Turns connection, contact and message-store events into ChatManager work, mostly by posting
 * codes that RoomMessageHandler handles instead of acting directly. It also sends control packets:
 * each message is enqueued in PendingMessages before its packet goes to PacketDispatcher. The
 * manager's stopped and sessionsLoaded flags are shared with other ChatManager code.
 */
package fentario.mchatcore.dispatch;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.PendingMessages;
import fentario.mchatcore.message.PlaceholderMessage;
import fentario.mchatcore.message.ZeroIdControlMessage;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.ui.chat.MessageHolderFactory;
import fentario.mchatcore.util.event.EventHandler;

final class RoomStateListener implements EventHandler {
    final ChatManager manager;

    RoomStateListener(ChatManager chatManager) {
        this.manager = chatManager;
    }

    @Override
    public final void onEvent(Object sender, int what, Object... args) {
        int i;
        switch (what) {
            case 1:
                this.manager.stopped = false;
                // A true args[0] marks stored messages with state bit 8 via flag 128, then, if
                // read reports are enabled, sends one timed placeholder per pending session
                // message, carrying that message's id and creation time. A null or empty pending
                // list sends nothing.
                if (((Boolean) args[0]).booleanValue()) {
                    MessageStore.getInstance().updateStateFlags(128, "state&8=8");
                    MessageStore messageStore = MessageStore.getInstance();
                    new MessageHolderFactory();
                    List<ChatMessage> pendingSessionMessages = messageStore.getPendingSessionMessages();
                    if (AppConfig.isSendReadReportEnabled() && pendingSessionMessages != null && pendingSessionMessages.size() > 0) {
                        for (i = 0; i < pendingSessionMessages.size(); i++) {
                            ChatMessage chatMessage = (ChatMessage) pendingSessionMessages.get(i);
                            PlaceholderMessage placeholderMessage = new PlaceholderMessage(chatMessage.getMonetId(), chatMessage.getCreatedAt());
                            PendingMessages.enqueue(placeholderMessage);
                            PacketDispatcher.sendPacket(ChatPacketFactory.buildPrivateTimed(placeholderMessage.getMonetId(), placeholderMessage.getCreatedAt()));
                        }
                        return;
                    }
                    return;
                }
                // A false args[0] sends a single zero-id control message instead.
                ZeroIdControlMessage zeroIdControlMessage = new ZeroIdControlMessage();
                PendingMessages.enqueue(zeroIdControlMessage);
                PacketDispatcher.sendPacket(ChatPacketFactory.buildFromEvent(zeroIdControlMessage));
                AppConfig.isTestMode();
                return;
            case 2:
                i = ((Integer) args[0]).intValue();
                // Only react when either of the 0x2000 / 0x1000 state bits is set
                if ((i & 8192) != 8192 && (i & 4096) != 4096) {
                    return;
                }
                // For example, a state of 0x1001 reaches here while 0x0001 returns early. The
                // order matters: sessionsLoaded goes false and stopped goes true before startSync
                // and reset run.
                this.manager.sessionsLoaded = false;
                this.manager.stopped = true;
                this.manager.startSync();
                this.manager.reset();
                return;
            case 9:
                this.manager.sendEmptyMessage(8197);
                return;
            case 10:
                // fetchGroupDetails runs at most once per load cycle and only after contacts are
                // loaded; case 2 clears sessionsLoaded so it can run again.
                if (!this.manager.sessionsLoaded && ContactsManager.getInstance().isLoaded()) {
                    this.manager.sessionsLoaded = true;
                    this.manager.fetchGroupDetails();
                }
                ZeroIdControlMessage zeroIdControlMessage2 = new ZeroIdControlMessage();
                PendingMessages.enqueue(zeroIdControlMessage2);
                PacketDispatcher.sendPacket(ChatPacketFactory.buildFromEvent(zeroIdControlMessage2));
                AppConfig.isTestMode();
                // With no contacts, a refresh is posted with a null obj, so the list is not
                // re-sorted.
                if (ContactsManager.getInstance().isNoContacts()) {
                    this.manager.sendEmptyMessage(8192);
                    return;
                }
                return;
            case 11:
            case 13:
                this.manager.sendList((List) args[0]);
                return;
            case 14:
                this.manager.sendMessage(8194, args[0]);
                return;
            case 16:
                long longValue = ((Long) args[0]).longValue();
                int intValue = ((Integer) args[2]).intValue();
                long longValue2 = ((Long) args[3]).longValue();
                ChatListItem privateSession;
                // args[1] picks the lookup: an Integer means a private session, a Long means a
                // group, and anything else yields null. A refresh is posted only when the item is
                // found and matches the id in args[0].
                if (args[1] instanceof Integer) {
                    privateSession = this.manager.getPrivateSession(((Integer) args[1]).intValue());
                } else if (args[1] instanceof Long) {
                    privateSession = this.manager.getGroup(((Long) args[1]).longValue());
                } else {
                    privateSession = null;
                }
                if (privateSession != null && privateSession.matches(longValue)) {
                    this.manager.sendEmptyMessage(8192);
                    return;
                }
                return;
            case 18:
                this.manager.sendEmptyMessage(8201);
                return;
            case 19:
                List<ChatMessage> list = (List) args[0];
                List list2 = (List) args[1];
                // The first list must be non-null because it is copied directly; the second is
                // optional. For example, two messages and null post 8198 only, while two empty
                // lists post 8198 and then a sorting refresh with a non-null obj. 8199 follows
                // only when the second list has entries.
                ArrayList arrayList = new ArrayList(list);
                if (list2 != null) {
                    arrayList.addAll(list2);
                }
                this.manager.sendMessage(8198, arrayList);
                if (arrayList.size() == 0) {
                    this.manager.sendMessage(8192, new Object());
                }
                if (list2 != null && list2.size() > 0) {
                    this.manager.sendMessage(8199, list2);
                    return;
                }
                return;
            case 27:
                // args[0] is the session key: an Integer or a Long, as 8214 expects.
                this.manager.sendMessage(8214, args[0]);
                return;
            default:
                return;
        }
    }
}
