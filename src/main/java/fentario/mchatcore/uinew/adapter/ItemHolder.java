/*
 * View holder that MixedListAdapter stores in each row's tag, so that recycled rows skip the child
 * view lookups.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder
{
    public ImageView icon;
    public TextView subtitle;
    public TextView title;
    final MixedListAdapter adapter;

    ItemHolder(MixedListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
