/*
 * Applies each frame of a row's height animation to that row's layout.
 */
package fentario.mchatcore.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SwipeDismissTouchListener host;
    final ViewGroup.LayoutParams layoutParams;
    final View view;

    HeightUpdateListener(SwipeDismissTouchListener aHost, ViewGroup.LayoutParams aLayoutParams, View aView) {
        host = aHost;
        layoutParams = aLayoutParams;
        view = aView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The same LayoutParams object is changed every frame; setLayoutParams is called again so
        // the new height, e.g. 120, 96, ... down to 1, takes effect in layout.
        layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
        view.setLayoutParams(layoutParams);
    }
}
