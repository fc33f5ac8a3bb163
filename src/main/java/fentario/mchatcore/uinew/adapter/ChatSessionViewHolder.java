/*
 * Caches the child views of one chat session row; conversation rows fill avatar and statusIcon,
 * group rows fill groupImageTable and groupImages.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class ChatSessionViewHolder {
    ImageView avatar;
    final ChatSessionAdapter owner;
    TableLayout groupImageTable;
    List groupImages;
    TextView messageContent;
    TextView sessionName;
    ImageView statusIcon;
    TextView timeView;
    TextView unreadCount;

    ChatSessionViewHolder(ChatSessionAdapter chatSessionAdapter) {
        this.owner = chatSessionAdapter;
        // Starts empty; group rows add four views in slot order.
        this.groupImages = new ArrayList();
    }
}
