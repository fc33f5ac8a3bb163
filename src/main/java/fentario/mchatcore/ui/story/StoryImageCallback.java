/*
 * Finishes an image load for OtherUserStoryAdapter. It decodes the delivered bytes, rounds the
 * corners, caches the rounded bitmap under the tag and sets it on the list view that carries that
 * tag. The list is reached through the adapter's listRef. Each step quietly stops if the list, the
 * tagged view or the decoded bitmap is missing, and execute does nothing.
 */
package fentario.mchatcore.ui.story;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.StringUtil;

final class StoryImageCallback extends ImageTask {
   final OtherUserStoryAdapter adapter;

   StoryImageCallback(OtherUserStoryAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void execute() {
   }

   // Expects { Integer tag, byte[] imageData }; shows the rounded image in the view tagged with that value.
   @Override
   public final void onResult(Object result) {
      Object[] parts = (Object[])((Object[])result);
      int tag = (Integer)parts[0];
      if(parts[1] != null && parts[1] instanceof byte[]) {
         ListView listView = (ListView)this.adapter.listRef.get();
         if(listView != null) {
            // The tag is autoboxed to an Integer, and findViewWithTag compares tags with equals,
            // so the row's view must be tagged with an Integer of the same value.
            ImageView imageView = (ImageView)listView.findViewWithTag(tag);
            if(imageView != null) {
               byte[] data = (byte[])((byte[])parts[1]);
               Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
               if(bitmap != null) {
                  Bitmap rounded = StringUtil.roundCorners(bitmap, bitmap.getWidth(), bitmap.getHeight(), AppConfig.getRoundRectRadius());
                  // Caching is skipped when the adapter has no cache, but the image is still
                  // shown.
                  if(this.adapter.imageCache != null) {
                     this.adapter.imageCache.put(Integer.valueOf(tag), rounded);
                  }

                  imageView.setImageBitmap(rounded);
                  this.adapter.notifyDataSetChanged();
                  // The decoded bitmap is recycled only after the rounded one has been cached and
                  // set, so only the rounded result stays in use.
                  bitmap.recycle();
               }
            }
         }
      }

   }
}
