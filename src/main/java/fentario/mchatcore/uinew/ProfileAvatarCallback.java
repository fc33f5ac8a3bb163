/*
 * Image task that places a loaded Bitmap into the ImageView in the activity's games layout whose
 * tag equals the image id.
 */
package fentario.mchatcore.uinew;

import android.graphics.Bitmap;
import android.widget.ImageView;

import fentario.mchatcore.image.ImageTask;

final class ProfileAvatarCallback extends ImageTask {
    
    final ProfileAcitivity activity;
    
    ProfileAvatarCallback(ProfileAcitivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void execute() {
        
    }

    @Override
    public void onResult(Object obj) {
        Object[] data = (Object[]) obj;
        
        // data[0] holds the id used as the view tag and data[1] holds the image; a missing view or
        // a non-Bitmap entry leaves the layout untouched.
        int imageId = (Integer) data[0];
        if (data[1] != null) {
            if (data[1] instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) data[1];
                ImageView iv = (ImageView) activity.gamesLayout.findViewWithTag(imageId);
                if (iv != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        }
    }

}
