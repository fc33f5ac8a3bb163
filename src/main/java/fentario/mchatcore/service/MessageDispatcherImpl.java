/*
 * Maps integer command codes to the manager that owns them and forwards subscribe and unsubscribe
 * calls for each code to that manager. init fills the routing fields, so it must run before either
 * call; until then the field for a code is null and forwarding throws NullPointerException. Codes
 * in no group, namely 23, 24, 31, 33 and anything outside 1 to 72, are dropped without error.
 * getDispatcher returns the LoginManager created by the most recent init, or null before the
 * first.
 */
package fentario.mchatcore.service;

import fentario.mchatcore.ForegroundMonitor;
import fentario.mchatcore.UpdateManager;
import fentario.mchatcore.addressbook.AddressBookSync;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ConversationManager;
import fentario.mchatcore.dispatch.MessageManager;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.f.events.EventDispatcher;
import fentario.mchatcore.f.session.LoginManager;
import fentario.mchatcore.ui.common.UiCommandHandler;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.GameManager;

// Routes each command code to the manager responsible for it.
final class MessageDispatcherImpl implements MessageDispatcher {
    private UiCommandHandler uiHandler;
    private ForegroundMonitor mediaHandler;
    private GameManager logicHandler;
    /**
     * Holds the LoginManager; codes 1 to 4 route here and getDispatcher returns it.
     */
    private LoginManager blockList;
    private ConversationManager chatRoomHandler;
    /**
     * Holds MessageManager, which receives codes 14 to 18, 25 to 27 and 30.
     */
    private MessageManager contactHandler;
    /**
     * Holds AddressBookSync, which receives codes 5 to 7.
     */
    private AddressBookSync roomHandler;
    /**
     * Holds ChatManager, which receives codes 21, 22, 34 to 36, 50, 51, 54 and 55.
     */
    private ChatManager presenceHandler;
    /**
     * Holds ContactsManager, which receives codes 8 to 13, 19, 20 and 59.
     */
    private ContactsManager groupHandler;
    private AudioPlayer pttHandler;
    /**
     * Holds EventDispatcher, the sole receiver of code 29.
     */
    private EventDispatcher friendSearchHandler;
    private VoipCallManager notifyHandler;
    /**
     * Holds UpdateManager, the sole receiver of code 32.
     */
    private UpdateManager sessionHandler;

    /**
     * Each call creates a new LoginManager, which replaces the one getDispatcher returns. The
     * other managers are fetched through their getInstance accessors.
     */
    @Override
    public final void init() {
        // Because a new instance is built here, a later init makes unsubscribe for codes 1 to 4
        // reach the new LoginManager rather than the one a handler was added to.
        blockList = new LoginManager();
        contactHandler = MessageManager.getInstance();
        roomHandler = AddressBookSync.getInstance();
        // ContactsManager is fetched here as well as being used directly by ContactHandler through
        // its static instance.
        groupHandler = ContactsManager.getInstance();
        presenceHandler = ChatManager.getInstance();
        uiHandler = UiCommandHandler.getInstance();
        friendSearchHandler = EventDispatcher.getInstance();
        sessionHandler = UpdateManager.getInstance();
        mediaHandler = ForegroundMonitor.getInstance();
        logicHandler = GameManager.getInstance();
        chatRoomHandler = ConversationManager.getInstance();
        pttHandler = AudioPlayer.getInstance();
        notifyHandler = VoipCallManager.getInstance();
    }

    @Override
    public final void subscribe(int commandCode, EventHandler event) {
        switch (commandCode) {
            // BlockList.loadBlockData subscribes itself to code 1 here.
            case 1:
            case 2:
            case 3:
            case 4:
                blockList.subscribe(commandCode, event);
                break;

            case 5:
            case 6:
            case 7:
                roomHandler.subscribe(commandCode, event);
                break;

            // Code groups are not contiguous per manager, so check every group before giving a
            // number a new meaning.
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 19:
            case 20:
            case 59:
                // BlockList is not routed here; its code 1 goes to the LoginManager group above.
                groupHandler.subscribe(commandCode, event);
                break;

            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 25:
            case 26:
            case 27:
            case 30:
                contactHandler.subscribe(commandCode, event);
                break;

            case 21:
            case 22:
            case 34:
            case 35:
            case 36:
            case 50:
            case 51:
            case 54:
            case 55:
                presenceHandler.subscribe(commandCode, event);
                break;

            case 28:
                uiHandler.subscribe(commandCode, event);
                break;

            case 29:
                friendSearchHandler.subscribe(commandCode, event);
                break;

            case 32:
                sessionHandler.subscribe(commandCode, event);
                break;

            case 37:
            case 38:
            case 39:
                mediaHandler.subscribe(commandCode, event);
                break;

            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
                chatRoomHandler.subscribe(commandCode, event);
                break;

            // GameManager takes the largest group, 16 codes spread between 45 and 67.
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 52:
            case 53:
            case 56:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
                logicHandler.subscribe(commandCode, event);
                break;

            case 57:
            case 58:
                pttHandler.subscribe(commandCode, event);
                break;

            // VoipCallManager owns codes 68 to 72, the highest code this switch routes.
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
                notifyHandler.subscribe(commandCode, event);
                break;

            // Codes 23, 24, 31, 33 and anything outside 1 to 72 arrive here, and the handler is
            // not stored anywhere.
            default:
                break;
        }
    }

    @Override
    public final LoginManager getDispatcher() {
        // Returns null until init has run.
        return blockList;
    }

    /**
     * Each group of codes here must match subscribe case for case. A code added to only one
     * switch is dropped in the other direction.
     */
    @Override
    public final void unsubscribe(int commandCode, EventHandler event) {
        switch (commandCode) {
            case 1:
            case 2:
            case 3:
            case 4:
                blockList.unsubscribe(commandCode, event);
                break;

            case 5:
            case 6:
            case 7:
                roomHandler.unsubscribe(commandCode, event);
                break;

            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 19:
            case 20:
            case 59:
                groupHandler.unsubscribe(commandCode, event);
                break;

            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 25:
            case 26:
            case 27:
            case 30:
                contactHandler.unsubscribe(commandCode, event);
                break;

            case 21:
            case 22:
            case 34:
            case 35:
            case 36:
            case 50:
            case 51:
            case 54:
            case 55:
                presenceHandler.unsubscribe(commandCode, event);
                break;

            case 28:
                uiHandler.unsubscribe(commandCode, event);
                break;

            case 29:
                friendSearchHandler.unsubscribe(commandCode, event);
                break;

            case 32:
                sessionHandler.unsubscribe(commandCode, event);
                break;

            case 37:
            case 38:
            case 39:
                mediaHandler.unsubscribe(commandCode, event);
                break;

            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
                chatRoomHandler.unsubscribe(commandCode, event);
                break;

            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 52:
            case 53:
            case 56:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
                logicHandler.unsubscribe(commandCode, event);
                break;

            case 57:
            case 58:
                pttHandler.unsubscribe(commandCode, event);
                break;

            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
                notifyHandler.unsubscribe(commandCode, event);
                break;

            // Unrouted codes are ignored here too, so unsubscribing them is a silent no-op.
            default:
                break;
        }
    }
}
