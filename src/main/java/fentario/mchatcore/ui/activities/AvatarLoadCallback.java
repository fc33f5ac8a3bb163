/*
 * Receives the image bytes requested by ActivitiesAdapter.getView. When the matching row is still
 * in the list, it shows the image by reading the cached image file again, scaling and rounding it,
 * storing the result in avatarCache and refreshing the list.
 */
package fentario.mchatcore.ui.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Iterator;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.feed.ActivityInfo;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.StringUtil;

final class AvatarLoadCallback extends ImageTask {

    final ActivitiesAdapter owner;

    AvatarLoadCallback(ActivitiesAdapter activitiesadapter) {
        super();
        owner = activitiesadapter;
    }

	/**
	 * Shows a loaded updated-avatar image in the list item tagged with its id.
	 */
    @Override
    public final void onResult(Object obj) {
    	
    	// results[0] is the Integer local id; any payload that is not a byte array is ignored.
    	Object results[] = (Object[]) obj;
        int i = ((Integer) results[0]).intValue();
        
        if (results[1] != null && (results[1] instanceof byte[])) {
            ListView listview = (ListView) owner.listRef.get();
            
            if (listview != null) {
                // The id was set as the tag of the updated-avatar view. A row that has been
                // recycled to another entry no longer matches, and the update is then skipped.
                ImageView imageview = (ImageView) listview.findViewWithTag(Integer.valueOf(i));
                
                if (imageview != null) {
                    // A linear search by local id; the callback stops if the entry has left items,
                    // for example after a reset.
                    Iterator<ActivityInfo> iterator = owner.items.iterator();
                    ActivityInfo activityinfo = null;
                    
                    while (iterator.hasNext()) {
                        ActivityInfo candidate = iterator.next();
                        if (candidate.activityLocalId == i) {
                            activityinfo = candidate;
                            break;
                        }
                    }
                    
                    if (activityinfo == null)
                        return;

                    short imageSize[] = new short[2];
                    // The delivered bytes are not decoded directly; the image is read from its
                    // cache file path with the same scaling parameters getView uses.
                    byte imageBytes[] = StringUtil.scaleBytes(
                            CacheFiles.getImagePath(activityinfo.content, imageSize),
                            ActivitiesAdapter.avatarWidth, ActivitiesAdapter.sampleSize,
                            ActivitiesAdapter.avatarWidth / ActivitiesAdapter.sampleSize,
                            ActivitiesAdapter.maxBytes, ActivitiesAdapter.quality);
                    
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    if (bitmap == null)
                        return;
                    
                    Bitmap bitmap1 = StringUtil.roundCorners(bitmap, bitmap.getWidth(), bitmap.getHeight(),
                            AppConfig.getRoundRectRadius());
                    
                    if (owner.avatarCache != null) {
                        owner.avatarCache.put(Integer.valueOf(i), bitmap1);
                    }
                    
                    imageview.setImageBitmap(bitmap1);
                    // After this refresh, getView takes the bitmap from avatarCache instead of
                    // requesting it again.
                    owner.notifyDataSetChanged();
                    bitmap.recycle();                    
                } 
            } 
        } 
    }

    @Override
    public final void execute() {
    }

}
