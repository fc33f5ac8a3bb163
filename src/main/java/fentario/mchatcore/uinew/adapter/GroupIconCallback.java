/*
 * Receives the result of an avatar load started by GroupInviteAdapter and puts the bitmap into the
 * visible ImageView that carries the tag given at construction. The list is reached through the
 * adapter's weak reference, so nothing happens once the ListView is gone.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

final class GroupIconCallback extends ImageTask {
	final GroupInviteAdapter adapter;
    private Object tag;
    
    public GroupIconCallback(GroupInviteAdapter adapter, Object tag) {
    	this.adapter = adapter;
        this.tag = tag;
    }
    
    @Override
    public final void execute() {
    }
    
    @Override
    public final void onResult(Object result) {
        Object[] object = (Object[]) result;
        // Index 1 of the result array must be a Bitmap; null or any other type is ignored.
        if (object[1] != null && object[1] instanceof Bitmap) {
            ListView listView = (ListView) adapter.listRef.get();
            if (listView != null) {
                ImageView imageView = (ImageView) listView.findViewWithTag(tag);
                if (imageView != null) {
                	imageView.setImageBitmap((Bitmap) object[1]);
                }
            }
        }
    }
}
