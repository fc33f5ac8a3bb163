/*
 * An image view that switches between drag and pinch-zoom according to the touch events it
 * receives. A one-finger drag either keeps the gesture or hands it to the parent ViewGroup, based
 * on whether canScroll says the image is at its edge. A two-finger pinch scales the image between
 * 1 and 4 around the point midway between the fingers. When no pinch is in progress, events also
 * go to a GestureDetector.
 */
package fentario.mchatcore.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class ImageViewZoom extends ZoomImageView {

    private ViewGroup		parentGroup;
    private GestureDetector	gestureDetector;
    /**
     * The three mode constants are distinct tags only. The view starts in NONE until a finger goes
     * down.
     */
    private int			touchMode = NONE;
    private final static int	NONE = 2;
    private final static int	DRAG = 0;
    private final static int	ZOOM = 1;

    boolean			moved;
    PointF			startPoint = new PointF();
    /**
     * Holds the x of the previous event, not of the first touch, because every drag move
     * overwrites it.
     */
    float			startX = 1;
    float			oldSpacing = 1;
    float			startScale = 1;
    TapConfirmedListener	tapListener;

    /**
     * Field initializers run before the constructor bodies, so this listener already exists when
     * initGesture builds the detector.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new ZoomGestureListener(this);

    public ImageViewZoom(Context context) {
	super(context);
	initGesture(context);
    }

    public ImageViewZoom(Context context, AttributeSet attrs) {
	super(context, attrs);
	initGesture(context);
    }

    @SuppressLint("FloatMath")
    private static float spacing(MotionEvent event) {

	// Reads pointers 0 and 1, so the event must carry two pointers. Offsets of 3 and 4 give a
	// spacing of 5.
	float x = event.getX(0) - event.getX(1);
	float y = event.getY(0) - event.getY(1);
	return (float) Math.sqrt(x * x + y * y);

    }

    private void initGesture(Context context) {
	gestureDetector = new GestureDetector(context, gestureListener);
    }

    private boolean canScroll(boolean scrollLeft) {
	// top left point
	float[] values = new float[9];
	imageMatrix.getValues(values);
	// values is the 3x3 matrix in row-major order. mTop and mLeft are the x and y of the bitmap's
	// origin after the transform.
	float mTop = values[0] * 0 + values[1] * 0 + values[2];
	float mLeft = values[3] * 0 + values[4] * 0 + values[5];
	// top right point
	float mRight = values[0] * displayedBitmap.getWidth() + values[1] * 0 + values[2];
	float mRigTop = values[3] * displayedBitmap.getWidth() + values[4] * 0 + values[5];
	// bottom left point
	float mBottom = values[0] * 0 + values[1] * displayedBitmap.getHeight() + values[2];
	float mLefBom = values[0] * 0 + values[1] * displayedBitmap.getHeight() + values[2];

	// bottom right point
	float mBomRight = values[0] * displayedBitmap.getWidth() + values[1] * displayedBitmap.getHeight() + values[2];
	float mRigBom = values[0] * displayedBitmap.getWidth() + values[1] * displayedBitmap.getHeight() + values[2];

	// This is the on-screen length of the top edge. A 100 px wide bitmap at scale 2 with no
	// rotation gives 200, so in a 300 px wide view it returns true.
	double aRGHT = Math.sqrt((mRigTop - mLeft) * (mRigTop - mLeft) + (mRight - mTop) * (mRight - mTop));
	if (aRGHT <= getWidth()) {
	    return true;
	}
	else if (scrollLeft && mTop <= getWidth() && mRight <= getWidth() && mBottom <= getWidth() && mBomRight <= getWidth()) {
	    return true;
	}
	else if (!scrollLeft && mTop >= 0 && mRight >= 0 && mBottom >= 0 && mBomRight >= 0) {
	    return true;
	}
	else {
	    return false;
	}
    }

    @Override
    public final void setScale(float scale) {
	super.setScale(scale);
    }

    public final void panBy(float dx, float dy) {
	super.postTranslate(dx, dy);
	canPullDownCheck();
    }

    @Override
    public final void zoomAt(float scale, float x, float y) {
	super.zoomAt(scale, x, y);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// Stays true unless a drag is handed to the parent.
	boolean handled = true;

	// Masking removes the pointer index, so POINTER_DOWN and POINTER_UP match whichever finger
	// changes.
	switch (event.getAction() & MotionEvent.ACTION_MASK) {

	case MotionEvent.ACTION_DOWN:
	    touchMode = DRAG;
	    startX = event.getX();
	    break;
	case MotionEvent.ACTION_POINTER_DOWN:
	    touchMode = ZOOM;
	    moved = false;
	    // Scale, spacing and midpoint are recorded once, when the second finger lands, as the
	    // baseline for the pinch.
	    startScale = getScale();
	    oldSpacing = spacing(event);
	    startPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	    break;
	case MotionEvent.ACTION_POINTER_UP:
	// Lifting any finger sets NONE, so moves by the remaining finger are ignored until a new
	// ACTION_DOWN.
	case MotionEvent.ACTION_UP:
	    touchMode = NONE;
	    break;
	case MotionEvent.ACTION_MOVE:
	    if (touchMode == DRAG) {
		if (parentGroup != null) {
		    // let the parent take over when the image is already at its edge
		    if (event.getX() < startX && canScroll(true) || event.getX() > startX && canScroll(false)) {
			// Letting the parent intercept and reporting the event unhandled allows an enclosing
			// pager or list to take the swipe.
			parentGroup.requestDisallowInterceptTouchEvent(false);
			handled = false;
		    }
		    else {
			parentGroup.requestDisallowInterceptTouchEvent(true);
		    }
		}
		startX = event.getX();

	    }
	    else if (touchMode == ZOOM) {
		// zoom models only
		float spacing = spacing(event);
		// Scale is set by spacing relative to the baseline. With oldSpacing 100, spacing 150 and
		// startScale 1.2, this gives 1.8, which is in range, so the image zooms about the
		// midpoint.
		float newScale = spacing / oldSpacing * startScale;
		if (newScale >= 1.0F && newScale <= 4.0F) {
		    zoomTo(newScale, startPoint.x, startPoint.y);
		}
		else if (newScale < 1.0F) {
		    // Rebases at scale 1, so spreading the fingers from here grows the scale back up from
		    // 1.
		    startScale = 1.0F;
		    oldSpacing = spacing;
		}
		else if (newScale > 4.0F) {
		    startScale = 1.0F;
		    // Rebases so the current scale continues. At scale 3.9 with spacing 400, oldSpacing
		    // becomes about 102.6, and the same spacing maps back to 3.9.
		    oldSpacing = spacing / getScale();
		}
		break;
	    }
	}
	// Taps and flings are not passed to the detector during a pinch.
	if (touchMode != ZOOM) {
	    gestureDetector.onTouchEvent(event);
	}
	return handled;
    }

    @Override
    public final void setImageBitmap(Bitmap bitmap) {
	// Every bitmap goes through the base setBitmap with true as its flag.
	super.setBitmap(bitmap, true);
    }

    public void setOnSingleTapConfirmedListener(TapConfirmedListener listener) {
	tapListener = listener;
    }

    /**
     * Without a parent set, drags are never handed off.
     */
    public void setParentViewGroup(ViewGroup p) {
	parentGroup = p;
    }

}
