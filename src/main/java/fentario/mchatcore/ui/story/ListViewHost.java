/*
 * Gives an adapter the list it fills and a way to trigger reload.
 */
package fentario.mchatcore.ui.story;

import android.widget.ListView;

public interface ListViewHost {
    public ListView getListView();

    public void reload();
}
