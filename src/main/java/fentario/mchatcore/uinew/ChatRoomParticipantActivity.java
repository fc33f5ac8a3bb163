/*
 * Shows the member list of one chat room and acts on member ids that come back as result codes.
 * initViews looks up the conversation named by the CHATROOM_ID extra and builds the adapter over
 * its pendingItems, or over an empty list when no room is found. It then wires the item listeners,
 * subscribes to dispatcher events 41 and 42, and calls clearHistory on the room. Event 41 replaces
 * the adapter's items, but only for this room; event 42 calls clearHistory again. onResult turns
 * an id into a single chat, a profile screen or a contact fetch, and it shares the chatRoom set in
 * initViews with onEvent.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatConversation;
import fentario.mchatcore.dispatch.ConversationManager;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.feed.BubbleInfo;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.ContactCache;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;

public class ChatRoomParticipantActivity extends BaseActivityNew implements ResultCallback, EventHandler {
    private ListView listView;
    /**
     * Both listeners are created with the activity, so they already exist when initViews attaches
     * them to the list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ParticipantItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ParticipantItemLongClickListener(this);

    @Override
    public final void onResult(int result, Object obj) {
        // Codes 12288, 12289 and 12290 expect obj to be an Integer member id; any other type
        // throws ClassCastException at the cast.
        switch (result) {
            case 12289:
                // A single chat opens only when the room exists and has an item for this id, with
                // the item's extra as the session name; otherwise the code does nothing.
                if (this.chatRoom != null) {
                    BubbleInfo bubbleInfo = this.chatRoom.findItem(((Integer) obj).intValue());
                    if (bubbleInfo != null) {
                        Intent singleChat = new Intent(this, ChatSingleActivity.class);
                        singleChat.setAction("fentario.mchatcore.ui.openmochat");
                        singleChat.putExtra("EXT_SESSION_NAME", bubbleInfo.extra);
                        singleChat.putExtra("EXT_MONET_ID", ((Integer) obj));
                        startActivity(singleChat);
                        break;
                    }
                }
                break;
            case 12290:
                // This activity is passed as the callback, so the fetch's reply comes back into
                // onResult.
                ContactsManager.getInstance().fetchContact(((Integer) obj).intValue(), (ResultCallback) this);
                break;
            case 12288:
                // The profile mode depends on where the member is known. A saved contact or the
                // own account is opened by its id with action type 1.
                Intent profile = new Intent(this, ProfileAcitivity.class);
                int monetId = ((Integer) obj).intValue();
                if (ContactsManager.getInstance().getContact(monetId) != null) {
                    profile.putExtra("EXT_HOLDER_ID", monetId);
                    profile.putExtra("EXT_ACTION_TYPE", 1);
                } else if (monetId == AppConfig.getAccountId()) {
                    profile.putExtra("EXT_HOLDER_ID", monetId);
                    profile.putExtra("EXT_ACTION_TYPE", 1);
                } else {
                    // Anyone else is wrapped in a UserInfo and stored in ContactCache. The profile
                    // then gets the holder id that cacheContact returns, with action type 2,
                    // instead of the member id.
                    int holderId;
                    UserInfo contact;
                    BubbleInfo bubbleInfo2 = this.chatRoom.findItem(monetId);
                    if (bubbleInfo2 != null) {
                        // The room item's text fills two UserInfo fields; the remaining fields are
                        // empty strings or zero.
                        contact = new UserInfo(monetId, bubbleInfo2.extra, bubbleInfo2.kind, bubbleInfo2.text, bubbleInfo2.text, "", "", 0, "", 0, 0, "");
                    } else {
                        // Without a room item, only the id is known.
                        contact = new UserInfo(monetId);
                    }
                    holderId = ContactCache.cacheContact(contact);
                    profile.putExtra("EXT_HOLDER_ID", holderId);
                    profile.putExtra("EXT_ACTION_TYPE", 2);
                }
                startActivity(profile);
                break;
            case 3000:
            case 3007:
                ShellApp.showLongToast(TranslationManager.translate("你已成功添加%s为好友。"));
                break;
            case 3008:
                ShellApp.showLongToast(TranslationManager.translate("朋友添加失败"));
                break;
            default:
                break;
        }
    }

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    ParticipantListAdapter adapter;
    private ChatConversation chatRoom;

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        ArrayList list;
        // If the app shell is not ready, the screen jumps to the splash and skips all setup, so
        // chatRoom, adapter and listView stay null.
        if (!ShellApp.isReady()) {
            Intent restart = new Intent(ShellApp.getInstance(), SplashActivity.class);
            startActivity(restart);
            finish();
            return;
        }
        setContentView(LayoutRes.dj_pg_contact_select);
        // A missing extra gives 0, so conversation 0 is looked up.
        int intExtra = getIntent().getIntExtra("CHATROOM_ID", 0);
        this.chatRoom = ConversationManager.getInstance().getConversation(intExtra);
        if (this.chatRoom != null) {
            list = this.chatRoom.pendingItems;
        } else {
            // With no room, the list is empty and no members are shown.
            list = new ArrayList<>();
        }
        this.adapter = new ParticipantListAdapter(list);
        this.listView = (ListView) findViewById(ViewIds.pg_contact_select_result);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemLongClickListener(this.itemLongClickListener);
        this.listView.setOnItemClickListener(this.itemClickListener);
        // These registrations must stay paired with the unregister calls in onDestroy. They come
        // before the request below, so its answer (event 41) is heard.
        MessageDispatcherFactory.getInstance().subscribe(41, (EventHandler) this);
        MessageDispatcherFactory.getInstance().subscribe(42, (EventHandler) this);
        if (this.chatRoom != null) {
            this.chatRoom.clearHistory();
        }
    }

    @Override
    public final void onEvent(Object e, int msgId, Object... args) {
        switch (msgId) {
            case 41:
                // args[0] is the room id and args[1] the new member list. Updates for other rooms,
                // or any update while the room is unknown, are ignored.
                int roomId = ((Integer) args[0]).intValue();
                if (this.chatRoom != null && roomId == this.chatRoom.conversationId) {
                    this.adapter.setItems((ArrayList) args[1]);
                }
                return;
            case 42:
                // A history-clear event is ignored when no room was found.
                if (this.chatRoom != null) {
                    this.chatRoom.clearHistory();
                    return;
                }
                return;
            default:
                // Every other event id is left to the base class.
                super.onEvent(e, msgId, args);
                return;
        }
    }

    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("成员列表");
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are dropped before the base teardown, so the dispatcher stops calling
        // this activity once it is gone.
        MessageDispatcherFactory.getInstance().unsubscribe(41, this);
        MessageDispatcherFactory.getInstance().unsubscribe(42, this);
        super.onDestroy();
    }
}
