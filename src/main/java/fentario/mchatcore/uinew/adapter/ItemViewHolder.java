/*
 * Per-row cache of child views for BaseListAdapter, stored in the row's tag so recycled rows skip
 * the findViewById lookups.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    public ImageView avatar;
    public View leftView;
    public TextView nameSubView;
    public TextView nameView;
    public View rightView;
    public TextView rightText;
    public ImageView statusIcon;
    final BaseListAdapter adapter;

    ItemViewHolder(BaseListAdapter owner) {
        adapter = owner;
    }
}
