/*
 * Caches a search row's avatar, gender badge, location and nickname views; SearchByNameAdapter
 * keeps it in the row's tag so recycled rows skip findViewById.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchByNameViewHolder {
    ImageView avatar;
    TextView gender;
    TextView location;
    TextView nickName;

    final SearchByNameAdapter adapter;
    
    SearchByNameViewHolder(SearchByNameAdapter adapter) {
    	this.adapter = adapter;
    }
}
