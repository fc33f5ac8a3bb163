/*
 * Runs when a dismissed row's slide-out animation ends and starts the second stage. That stage
 * animates the row's height from its current value down to 1 pixel over the host's duration.
 * HeightUpdateListener applies each step, and DismissFinishListener completes the batch.
 */
package fentario.mchatcore.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

final class DismissStartListener implements Animator.AnimatorListener {
    final SwipeDismissTouchListener host;
    final View view;
    final int position;

    DismissStartListener(SwipeDismissTouchListener aHost, View aView, int aPosition) {
        host = aHost;
        view = aView;
        position = aPosition;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int originalHeight = view.getHeight();
        ValueAnimator animatorVA = ValueAnimator.ofInt(originalHeight, 1).setDuration(host.animationDuration);
        animatorVA.addListener(new DismissFinishListener(host, originalHeight));
        animatorVA.addUpdateListener(new HeightUpdateListener(host, lp, view));
        // Queued before start, so the entry is already in pendingDismisses when the finish
        // listener checks the batch.
        host.pendingDismisses.add(new PendingDismiss(host, position, view));
        animatorVA.start();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
