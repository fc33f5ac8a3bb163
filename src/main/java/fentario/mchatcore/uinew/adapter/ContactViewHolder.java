/*
 * Holds the avatar, name and status views of one row, together with the BlacklistAdapter that
 * created it.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {
    final BlacklistAdapter adapter;
    ImageView avatar;
    TextView nameView;
    TextView statusView;

    ContactViewHolder(BlacklistAdapter adapter) {
        this.adapter = adapter;
    }
}
