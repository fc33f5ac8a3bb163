/*
 * Caches the four widgets of a public session row so getView can rebind a recycled row without
 * looking them up again.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class PublicSessionViewHolder {
  public TextView nameView;

  public TextView subtitleView;

  public Button acceptButton;

  public ImageView avatarView;

  final PublicSessionAdapter adapter;

  PublicSessionViewHolder(PublicSessionAdapter adapter) {
    this.adapter = adapter;
  }
}
