/*
 * Receives finished avatar loads for SelectableSessionAdapter and puts each bitmap into the list's
 * avatar view tagged with the same user id. It does nothing if the result is not a bitmap, if the
 * list view is gone, or if no such view is on screen.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import fentario.mchatcore.image.ImageTask;

final class SelectableSessionAvatarCallback extends ImageTask {
    SelectableSessionAvatarCallback(SelectableSessionAdapter selectablesessionadapter) {
    	owner = selectablesessionadapter;
    }

    @Override
    public final void execute() {}

    @Override
    public final void onResult(Object obj) {
        // result holds the user id and the loaded bitmap
        Object aobj[] = (Object[])(Object[])obj;
        int i = ((Integer)aobj[0]).intValue();
        if(aobj[1] != null && (aobj[1] instanceof Bitmap)) {
        	ExpandableListView expandablelistview = (ExpandableListView)owner.listRef.get();
            if(expandablelistview != null) {
                // findViewWithTag compares tags with equals, so the boxed id matches the Integer
                // tag set in getChildView.
                ImageView imageview = (ImageView)expandablelistview.findViewWithTag(i);
                if(imageview != null)
                    imageview.setImageBitmap((Bitmap)aobj[1]);
            }
        }
    }

    final SelectableSessionAdapter owner;
}
