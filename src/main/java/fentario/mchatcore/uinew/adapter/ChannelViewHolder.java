package fentario.mchatcore.uinew.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ChannelViewHolder {
    public ImageView avatar;
    public ImageView rightIcon;
    public TextView nameView;
    public TextView rightText;
    public View normalLayout;
    public View buttonLayout;
    final ChannelAdapter adapter;

    ChannelViewHolder(ChannelAdapter owner) {
        adapter = owner;
    }
}
