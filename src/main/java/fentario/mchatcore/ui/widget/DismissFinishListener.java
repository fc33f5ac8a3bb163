/*
 * Completes a batch of swipe dismissals once every height-collapse animation in it has ended. Each
 * collapsing row gets its own listener, but all of them share the host's pendingAnimations counter
 * and pendingDismisses list, so only the end that brings the counter to zero does anything. That
 * end sorts the queued rows and copies their positions. It resets every queued view to full
 * opacity, no offset and this listener's captured height, and hides the delete hint. Finally it
 * reports the positions to the host callback and empties the queue.
 */
package fentario.mchatcore.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

import java.util.Collections;
import java.util.Iterator;

import fentario.mchatcore.ViewIds;

final class DismissFinishListener implements Animator.AnimatorListener {
    final SwipeDismissTouchListener host;
    /**
     * Row height when this collapse began; at batch end it is written to every queued view, not
     * only this listener's own.
     */
    final int originalHeight;

    DismissFinishListener(SwipeDismissTouchListener aHost, int aOriginalHeight) {
        host = aHost;
        originalHeight = aOriginalHeight;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        host.pendingAnimations--;
        if (host.pendingAnimations == 0) {
            // PendingDismiss orders by descending position, so the callback gets e.g. [7, 4, 2].
            Collections.sort(host.pendingDismisses);
            int[] dismissPositions = new int[host.pendingDismisses.size()];
            for (int i = host.pendingDismisses.size() - 1; i >= 0; i--)
                dismissPositions[i] = ((PendingDismiss) host.pendingDismisses.get(i)).position;
            for (Iterator iterator = host.pendingDismisses.iterator(); iterator.hasNext();) {
                PendingDismiss pendingDismiss = (PendingDismiss) iterator.next();
                View swipeLayout = pendingDismiss.view.findViewById(ViewIds.swip_layout);
                View deleteHint = pendingDismiss.view.findViewById(ViewIds.delete_hint);
                ViewHelper.setAlpha(pendingDismiss.view, 1.0F);
                ViewHelper.setTranslationX(pendingDismiss.view, 0.0F);
                ViewHelper.setAlpha(swipeLayout, 1.0F);
                ViewHelper.setTranslationX(swipeLayout, 0.0F);
                ViewHelper.setAlpha(deleteHint, 0.0F);
                ViewHelper.setTranslationX(deleteHint, 0.0F);
                deleteHint.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = pendingDismiss.view.getLayoutParams();
                layoutParams.height = originalHeight;
                pendingDismiss.view.setLayoutParams(layoutParams);
            }

            // Views are reset before this call so rows the list reuses are not left collapsed or
            // transparent; the queue is cleared only after the callback returns.
            host.callback.onDismiss(dismissPositions);
            host.pendingDismisses.clear();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
