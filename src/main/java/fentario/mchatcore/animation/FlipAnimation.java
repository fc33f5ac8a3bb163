/*
 * Rotates a view about the Y axis from 180 to 0 degrees around a fixed pivot, building each
 * frame's matrix with a graphics Camera. The Camera is only created in initialize, which the
 * Animation framework calls before any frame is applied, so applyTransformation depends on that
 * order.
 */
package fentario.mchatcore.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
    private final float startDegrees = 180.0f;
    private final float endDegrees = 0.0f;
    private final float pivotX;
    private final float pivotY;
    private Camera camera;
    private final float depth = 0.0f;
    private final boolean reverse = false;

    public FlipAnimation(float pivotX2, float pivotY2) {
        this.pivotX = pivotX2;
        this.pivotY = pivotY2;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear interpolation of the angle: at interpolatedTime 0.5 the angle is 180 + (0 - 180)
        // * 0.5 = 90, so the view is edge-on halfway through.
        float degrees = this.startDegrees + ((this.endDegrees - this.startDegrees) * interpolatedTime);
        float pivotX2 = this.pivotX;
        float pivotY2 = this.pivotY;
        Camera camera2 = this.camera;
        Matrix matrix = transformation.getMatrix();
        camera2.save();
        if (this.reverse) {
            camera2.translate(0.0f, 0.0f, this.depth * interpolatedTime);
        } else {
            camera2.translate(0.0f, 0.0f, this.depth * (1.0f - interpolatedTime));
        }
        camera2.rotateY(degrees);
        camera2.getMatrix(matrix);
        camera2.restore();
        // Moving the pivot to the origin before the rotation and back after it makes the view turn
        // about (pivotX, pivotY) instead of its top-left corner.
        matrix.preTranslate(-pivotX2, -pivotY2);
        matrix.postTranslate(pivotX2, pivotY2);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }
}
