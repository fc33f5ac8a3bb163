/*
 * Holds the name, avatar and tagline views of one contact selection row so ContactSelectAdapter
 * can rebind a recycled row.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactSelectViewHolder {
    final ContactSelectAdapter adapter;
    ImageView avatar;
    TextView nameView;
    TextView statusView;

    ContactSelectViewHolder(ContactSelectAdapter contactSelectAdapter) {
        this.adapter = contactSelectAdapter;
    }
}
