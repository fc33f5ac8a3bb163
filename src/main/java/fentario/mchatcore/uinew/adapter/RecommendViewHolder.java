/*
 * Caches a recommend row's avatar, checkbox, gender icon and two text views; RecommendAdapter
 * keeps it in the row's tag so recycled rows skip findViewById.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class RecommendViewHolder {
    TextView nameText;
    ImageView avatar;
    ImageView checkBox;
    TextView subText;
    ImageView subImage;
    final RecommendAdapter owner;

    RecommendViewHolder(RecommendAdapter recommendAdapter) {
        this.owner = recommendAdapter;
    }
}
