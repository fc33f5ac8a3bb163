/*
 * What row holders need from their screen: ChatMessageHolder keeps it as host, and
 * ImageLoadCallback calls getListView on it to find the avatar view tagged for a loaded image.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ListView;

import java.util.HashMap;

import fentario.mchatcore.ReferenceCache;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.VoiceMessage;

public interface ChatScreen {
    ListView getListView();

    ReferenceCache getChatContext();

    VoiceMessage getMessage(int pos);

    void refresh();

    HashMap getTextSizeMap();

    void setChatTitle(String title);

    void onMessageAction(ChatMessage message);

    void sendData(byte[] data);

    void showStatus(String info);
}
