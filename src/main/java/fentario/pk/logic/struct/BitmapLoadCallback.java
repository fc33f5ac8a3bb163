/*
 * Receives an image-load result for a PkGroupChatPage and sets it on the page's title-right
 * ImageView. execute does nothing, so this task only reacts to results.
 */
package fentario.pk.logic.struct;

import android.graphics.Bitmap;
import android.widget.ImageView;

import fentario.mchatcore.ViewIds;
import fentario.mchatcore.image.ImageTask;

final class BitmapLoadCallback extends ImageTask {
   final PkGroupChatPage host;

   private long viewTag;

   public BitmapLoadCallback(PkGroupChatPage host, long tag) {
      this.host = host;
      this.viewTag = tag;
   }

   @Override
   public final void onResult(Object result) {
      // The result is an Object array whose element 1 must be a Bitmap. The view's tag is cast to
      // Long and compared with the tag given at construction.
      Object[] args = (Object[]) result;
      ImageView profileView = (ImageView) host.rootView
            .findViewById(ViewIds.pk_dialog_chat_title_right);
         // only apply the bitmap if the view still shows the same id
         if (args[1] != null
               && args[1] instanceof Bitmap
               && ((Long)profileView.getTag()).equals(viewTag)) {
            profileView.setImageBitmap((Bitmap) args[1]);
         }
   }

   @Override
   public final void execute() {
   }
}
