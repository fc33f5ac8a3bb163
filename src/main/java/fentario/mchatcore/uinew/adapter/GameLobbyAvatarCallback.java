/*
 * Applies a loaded game avatar to the GameLobbyAdapter row whose avatar view carries this
 * callback's tag, which the adapter sets to the game id.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

final class GameLobbyAvatarCallback extends ImageTask {
    private Object tag;
    final GameLobbyAdapter adapter;

    public GameLobbyAvatarCallback(GameLobbyAdapter aAdapter, Object aTag) {
        this.adapter = aAdapter;
        this.tag = aTag;
    }

    @Override
    public final void onResult(Object aData) {
        Object[] result = (Object[]) aData;
        if (result[1] != null && result[1] instanceof Bitmap) {
            // Nothing is drawn once the list has been collected, or when no view in it carries the
            // tag any more.
            ListView listView = (ListView) adapter.listRef.get();
            if (listView != null) {
                ImageView image = (ImageView) listView.findViewWithTag(tag);
                if (image != null) {
                    image.setImageBitmap((Bitmap) result[1]);
                }
            }
        }
    }

    @Override
    public void execute() {
    }
}
