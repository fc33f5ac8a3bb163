/*
 * Shows a loaded image in the single picture viewer's zoom view. The payload is read as an Object
 * array whose second element should be a byte array, which BitmapFactory decodes. On success the
 * thumbnail view is hidden. The loading view is hidden in every case, so a failed load leaves only
 * the thumbnail showing.
 */
package fentario.mchatcore.uinew;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.TranslationManager;

final class SinglePictureLoadTask extends ImageTask
{
	final SinglePictureViewActivity activity;
	
	SinglePictureLoadTask(SinglePictureViewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void execute()
	{
		// loadTask records success and turns false for a null payload, a null second element, a
		// non-byte-array element, or bytes that do not decode.
		boolean loadTask = true;
		if (payload == null)
        {
                loadTask = false;
        }
		else
		{
			// the second element holds the downloaded image bytes
			Object[] input = (Object[])payload;
			if (input[1] == null)
            {
                    // Only a null image element produces a toast; the other failures are silent.
                    ShellApp.showLongToast(TranslationManager.translate("\u56fe\u7247\u52a0\u8f7d\u5931\u8d25"));
                    loadTask = false;
            }
			else if (input[1] instanceof byte[])
            {
                    byte[] data = (byte[])input[1];
                    // decodeByteArray returns null when the data is not a decodable image, and
                    // that is handled as a failure.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap == null)
                    {
                            loadTask = false;
                    }
                    else
                    {
                            activity.zoomView.setImageBitmap(bitmap);
                    }
            }
			else
			{
				loadTask = false;
			}
		}
		
		if(loadTask)
		{
			activity.thumbnailView.setVisibility(View.GONE);
		}
		
		activity.loadingView.setVisibility(View.GONE);
	}

}
