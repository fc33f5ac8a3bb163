/*
 * Holds the avatar, three text views and two buttons of one notification row for reuse; the byte
 * constructor ignores its argument and delegates to the one-argument form.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

 final class NotificationViewHolder {
    final GroupNotificationAdapter adapter;
    Button yesButton;
    ImageView avatarImage;
    TextView subText;
    Button noButton;
    TextView timeText;
    TextView mainText;

    NotificationViewHolder(GroupNotificationAdapter owner) {
        adapter = owner;
    }

     NotificationViewHolder(GroupNotificationAdapter owner, byte b) {
        this(owner);
    }
}
