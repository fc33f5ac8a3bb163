/*
 * Keeps one chat row's views so recycled rows rebind without lookups; ChatListAdapter fills
 * rightView, PublicSessionListAdapter fills button.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class ChatViewHolder {
    ImageView avatar, badge;
    TextView nameView, subView, rightView;
    Button button;
    final ChatListAdapter adapter;
    
    protected ChatViewHolder (ChatListAdapter aAdapter) {
        adapter = aAdapter;
    }
}
