/*
 * On a fling that ends to the right of where it started, turns off touch on the tutorial activity
 * and starts its popup animation.
 */
package fentario.mchatcore.uinew;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TutorialGestureListener extends GestureDetector.SimpleOnGestureListener {

    final TutorialActivity act;

    TutorialGestureListener(TutorialActivity act) {
        this.act = act;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e2.getX() > e1.getX()) {
            act.touchEnabled = false;
            TutorialActivity.startPopupAnimation(act);
        }
        // The superclass returns false, so the fling is reported as not consumed, even after the
        // animation starts.
        return super.onFling(e1, e2, velocityX, velocityY);
    }


}
