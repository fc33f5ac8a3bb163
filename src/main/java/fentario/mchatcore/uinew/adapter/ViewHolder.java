package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ViewHolder.
 */
final class ViewHolder {
  /** The avatar view. */
  ImageView avatarView;
  
  /** The name view. */
  TextView nameView;

  /** The message view. */
  TextView messageView;

  /** The count view. */
  TextView countView;

  /** The time view. */
  TextView timeView;

  /** The pending items. */
  List pendingItems;

  /**
   * Child views are cached in the row's tag so recycled rows skip findViewById. Lobby rows fill
   * only avatarView and nameView, so the others stay null.
   */
  final SearchableSessionListAdapter adapter;

  /**
   * Instantiates a new view holder.
   */
  ViewHolder(SearchableSessionListAdapter adapter) {
    this.adapter = adapter;
    this.pendingItems = new ArrayList();
  }
}
