/*
 * Turns stored rows into ChatMessage objects and messages into list item views. readMessages walks
 * a Cursor, and readMessage picks a message class by the type column and fills it from the content
 * blob; types without a class are dropped. getView inflates a row and has a subclass build its
 * holder once, or reuses the holder kept in a recycled view's tag. It then applies the theme,
 * rebinds and resets the listeners on every call.
 */
package fentario.mchatcore.ui.chat;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.message.StickerMessage;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.message.TextMessage;
import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;

public abstract class MessageViewFactory {

    public abstract int getViewType(ChatMessage message);

    /**
     * Keeps cursor order.
     */
    public static List readMessages(Cursor msgCursor) {
        return readMessages(msgCursor, false);
    }

    /**
     * Reads from the cursor's current position onward, so rows it has already passed are not
     * included. With isFront each message is inserted at index 0, which reverses cursor order:
     * rows A, B, C give [C, B, A]. Rows that yield null are skipped.
     */
    public static List readMessages(Cursor msgCursor, boolean isFront) {
        List messages = new ArrayList();
        while (msgCursor.moveToNext()) {
            ChatMessage message = readMessage(msgCursor);
            if (message != null) {
                if (isFront) {
                    messages.add(0, message);
                } else {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * Reads every column before choosing a class, so the cursor is expected to carry all twelve
     * columns named here, even those a given type ignores.
     */
    private static ChatMessage readMessage(Cursor cursor) {
        ChatMessage chatMessage = null;
        if (null != cursor) {
            int mock_id = cursor.getInt(cursor.getColumnIndex("message_id"));
            int monet_id = cursor.getInt(cursor.getColumnIndex("monet_id"));
            long sessionId = cursor.getLong(cursor.getColumnIndex("session_id"));
            int serviceType = cursor.getInt(cursor.getColumnIndex("service_type"));
            int messageType = cursor.getInt(cursor.getColumnIndex("type"));
            String imageName = cursor.getString(cursor.getColumnIndex("attachment"));
            byte[] blob = cursor.getBlob(cursor.getColumnIndex("content"));
            String content = cursor.getString(cursor.getColumnIndex("keywords"));
            int status = cursor.getInt(cursor.getColumnIndex("state"));
            long messageTime = cursor.getLong(cursor.getColumnIndex("protocol_id"));
            // Any non-zero direction counts as local.
            boolean isLocal = cursor.getInt(cursor.getColumnIndex("direction")) != 0;
            int extra_action = cursor.getInt(cursor.getColumnIndex("extra"));
            try {
                // Types 0 to 6 and 8 each map to a class; 7 and any other value leave chatMessage
                // null. StickerMessage alone takes no service type, session, content or
                // attachment.
                switch (messageType) {
                    case 0:
                        chatMessage = new StyledTextMessage(serviceType, sessionId, mock_id, monet_id, messageType, content, isLocal, messageTime, extra_action);
                        break;
                    case 2:
                        chatMessage = new StickerMessage(mock_id, monet_id, messageType, isLocal, messageTime, extra_action);
                        break;
                    case 3:
                        chatMessage = new LocationMessage(serviceType, sessionId, mock_id, monet_id, messageType, content, imageName, isLocal, messageTime, extra_action);
                        break;
                    case 6:
                        chatMessage = new TextMessage(serviceType, sessionId, mock_id, monet_id, messageType, content, isLocal, messageTime, extra_action);
                        break;
                    case 1:
                        chatMessage = new ImageMessage(serviceType, sessionId, mock_id, monet_id, messageType, imageName, isLocal, messageTime, extra_action);
                        break;
                    case 4:
                        chatMessage = new VoiceMessage(serviceType, sessionId, mock_id, monet_id, messageType, imageName, isLocal, messageTime, extra_action);
                        break;
                    case 5:
                        chatMessage = new VideoMessage(serviceType, sessionId, mock_id, monet_id, messageType, content, imageName, isLocal, messageTime, extra_action);
                        break;
                    case 8:
                        chatMessage = new VideoFileMessage(serviceType, sessionId, mock_id, monet_id, messageType, content, imageName, isLocal, messageTime, extra_action);
                }

                // unknown message types are skipped by the caller
                if (chatMessage != null) {
                    // The message is handed a PacketReader over the content blob.
                    chatMessage.writeTo(new PacketReader(blob));
                }
            } catch (ProtocolException e) {
                // A parse failure is only logged; the message object is kept, gets its status
                // below and is returned rather than dropped.
                e.printStackTrace();
            }
            if (chatMessage != null) {
                chatMessage.addStatus(status);
            }
        }
        return chatMessage;
    }

    /**
     * Starts true. getView hands it to every holder through setLightTheme before updateView, so it
     * decides the day-label background.
     */
    boolean brightBackground = true;

    /**
     * Without a convertView, a row is inflated and createHolder builds its holder once, stored as
     * the view tag. With a convertView the stored holder is reused, and the content hook from
     * createHolder is not repeated for the new message. If inflation returns null, so does this
     * method. The theme is set before updateView so the label background is right, and the
     * listeners come after so they capture this message.
     */
    public final View getView(Context context, ChatScreen scr, ChatMessage message, View convertView, ViewTag viewTag, boolean showTime, boolean isFront) {
        View itemView = convertView;
        ChatMessageHolder holder = null;
        if (convertView == null) {
            itemView = ShellApp.inflateLayout(LayoutRes.dj_message_item);
            if (itemView != null) {
                holder = createHolder(context, scr, message, itemView, isFront);
                itemView.setTag(holder);
            }
        } else {
            holder = (ChatMessageHolder) convertView.getTag();
        }
        if (holder != null) {
            holder.setLightTheme(brightBackground);
            holder.updateView(message, viewTag, showTime);
            holder.setClickListeners(message);
        }
        return itemView;
    }

    /**
     * getView calls this only for freshly inflated rows, passing isFront as the last argument.
     */
    protected abstract ChatMessageHolder createHolder(Context context, ChatScreen scr, ChatMessage message, View view, boolean isFront);
}
