/*
 * Turns gestures on an ImageViewZoom into zoom, pan and tap actions, using the view's moved flag
 * to track whether a double-tap zoom is active.
 */
package fentario.mchatcore.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final ImageViewZoom zoom;

	ZoomGestureListener(ImageViewZoom imageViewZoom)
	{
		zoom = imageViewZoom;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent paramMotionEvent)
	{
		float f = zoom.getScale();
		// Double tap toggles: at scale 2 or less with no zoom active it zooms to 4 at the tap
		// point; otherwise it returns to scale 1.
		if ((!zoom.moved) && (f <= 2.0F))
		{
			zoom.moved = true;
			zoom.zoomAt(4.0F, paramMotionEvent.getX(), paramMotionEvent.getY());
		}else
		{
			zoom.moved = false;
			zoom.setScale(1.0F);
		}
		return super.onDoubleTap(paramMotionEvent);
	}

	@Override
	public final boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		if (zoom.getScale() > 1.0F)
		{
			// Scroll distances are previous minus current position, so negating them moves the
			// image with the finger; this happens only while scale is above 1.
			zoom.panBy(-paramFloat1, -paramFloat2);
		}
		return super.onScroll(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
	{
		if(zoom.tapListener!=null)
		{
			return zoom.tapListener.onTapConfirmed();
		}
		return false;
	}
}
