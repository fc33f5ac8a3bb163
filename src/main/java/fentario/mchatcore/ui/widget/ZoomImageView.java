package fentario.mchatcore.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fits its bitmap into the view and lets subclasses zoom and pan it through a
 * second matrix; the image is kept inside the view after each change.
 */
public class ZoomImageView extends ImageView {
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final float[] values = new float[9];
    /** The matrix in use: base (fit) then supp (zoom and pan). */
    Matrix imageMatrix = new Matrix();
    Bitmap displayedBitmap;
    private Runnable pendingApply;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Runnable r = pendingApply;
        pendingApply = null;
        if (r != null) {
            r.run();
        } else if (displayedBitmap != null) {
            fitBase(displayedBitmap);
            updateMatrix();
        }
    }

    public void setBitmap(Bitmap bitmap, boolean resetMatrix) {
        apply(new RotatedBitmap(bitmap), resetMatrix);
    }

    /** Shows the bitmap; before the view is laid out this runs again from onLayout. */
    void apply(RotatedBitmap item, boolean resetMatrix) {
        if (getWidth() <= 0) {
            pendingApply = new CheckChangedRunnable(this, item, resetMatrix);
            return;
        }
        displayedBitmap = item.bitmap;
        super.setImageBitmap(item.bitmap);
        if (item.bitmap != null) {
            fitBase(item.bitmap);
        } else {
            baseMatrix.reset();
        }
        if (resetMatrix) {
            suppMatrix.reset();
        }
        updateMatrix();
    }

    private void fitBase(Bitmap bitmap) {
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
    }

    private void updateMatrix() {
        imageMatrix.set(baseMatrix);
        imageMatrix.postConcat(suppMatrix);
        setImageMatrix(imageMatrix);
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    void zoomTo(float scale, float centerX, float centerY) {
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        updateMatrix();
        canPullDownCheck();
    }

    public void zoomAt(float scale, float x, float y) {
        zoomTo(scale, x, y);
    }

    void postTranslate(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        updateMatrix();
    }

    /**
     * Moves the image back inside the view: centred where it is smaller than the view, edges
     * clamped where it is larger. A gap at the top or bottom stays when canPullDown/canPullUp
     * allow it.
     */
    void canPullDownCheck() {
        if (displayedBitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, displayedBitmap.getWidth(), displayedBitmap.getHeight());
        imageMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        if (rect.width() < getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() < getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0 && !canPullDown()) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight() && !canPullUp()) {
            dy = getHeight() - rect.bottom;
        }
        if (dx != 0 || dy != 0) {
            postTranslate(dx, dy);
        }
    }

    protected boolean canPullDown() {
        return false;
    }

    protected boolean canPullUp() {
        return false;
    }
}
