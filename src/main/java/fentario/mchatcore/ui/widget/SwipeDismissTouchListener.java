/*
 * Lets the user swipe a list row to the left to delete it. A down event finds the touched row and
 * its swip_layout and delete_hint children. Leftward moves past the touch slop drag the foreground
 * and reveal the hint. The up event either snaps back, or slides the row out when the drag passes
 * half the width or ends in a fast leftward fling. DismissStartListener then collapses the row and
 * DismissFinishListener reports the batched positions, both through pendingDismisses and
 * pendingAnimations.
 */
package fentario.mchatcore.ui.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.ViewIds;

public final class SwipeDismissTouchListener implements View.OnTouchListener
{
	private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero
	ListView listView;
	DismissCallback callback;

	private int maxFlingVelocity;

	private int minFlingVelocity;

	long animationDuration;

	private int touchSlop;

	private float downX;

	private boolean swiping;

	private VelocityTracker velocityTracker;

	private int downPosition;

	private View foregroundView;

	private View itemView;

	private View deleteHint;

	private boolean paused;

	public SwipeDismissTouchListener(ListView paramListView, DismissCallback paramDismissCallback)
	{
		ViewConfiguration localViewConfiguration = ViewConfiguration.get(paramListView.getContext());
		touchSlop = localViewConfiguration.getScaledTouchSlop();
		// Sixteen times the platform minimum, so only fast flicks dismiss without crossing half
		// the width.
		minFlingVelocity = (16 * localViewConfiguration.getScaledMinimumFlingVelocity());
		maxFlingVelocity = localViewConfiguration.getScaledMaximumFlingVelocity();
		animationDuration = paramListView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		listView = paramListView;
		callback = paramDismissCallback;
	}

	public final AbsListView.OnScrollListener getScrollListener()
	{
		return new SwipeScrollListener(this);
	}

	public final void setPaused(boolean paramBoolean)
	{
		// Stores the negation of the argument, so setPaused(false) pauses. While paused, down and
		// move events are skipped, but an up still ends a gesture already tracked.
		paused = (!paramBoolean);
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
	{
		// Width is read on touch, and any value below 2 is read again on the next touch.
		if (viewWidth < 2)
			viewWidth = listView.getWidth();
		boolean result = false;
		switch (paramMotionEvent.getActionMasked())
		{

		case 0:
		{
			if (paused){
				break;
			}
			Rect localRect = new Rect();
			int j = listView.getChildCount();
			int[] arrayOfInt = new int[2];
			listView.getLocationOnScreen(arrayOfInt);
			// Subtracting the list's screen origin gives list-local coordinates, the space the
			// children's hit rects use.
			int k = (int)paramMotionEvent.getRawX() - arrayOfInt[0];
			int m = (int)paramMotionEvent.getRawY() - arrayOfInt[1];
			int i = 0;
			for (; i < j; i++)
			{
				View localView = listView.getChildAt(i);
				localView.getHitRect(localRect);
				if (localRect.contains(k, m))
				{
					itemView = localView;
					foregroundView = localView.findViewById(ViewIds.swip_layout);
					deleteHint = localView.findViewById(ViewIds.delete_hint);
					break;
				}
			}
			if (foregroundView != null)
			{
				downX = paramMotionEvent.getRawX();
				downPosition = listView.getPositionForView(foregroundView);
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(paramMotionEvent);
			}
			// The row still gets the down event for its own press handling, and returning true
			// keeps the rest of the gesture coming here.
			paramView.onTouchEvent(paramMotionEvent);
			result = true;
			break;
		}
		case 1:
		{
			if (velocityTracker != null)
			{
				float f1 = paramMotionEvent.getRawX() - downX;
				velocityTracker.addMovement(paramMotionEvent);
				velocityTracker.computeCurrentVelocity(1000);
				float f2 = velocityTracker.getXVelocity();
				float f3 = Math.abs(f2);
				float f4 = Math.abs(velocityTracker.getYVelocity());
				boolean fling = false;
				boolean shouldDissmiss = false;
				// Example: with viewWidth 1080, a drag of -600 passes 540 and dismisses. A drag of
				// -200 dismisses only as a fling that is within the velocity limits, mostly
				// horizontal and in the drag's direction.
				if (Math.abs(f1) > viewWidth / 2)
				{

					shouldDissmiss = true;
					fling = f1 > 0.0F;
				}else if ((minFlingVelocity <= f3) && (f3 <= maxFlingVelocity) && (f4 < f3))
				{
					shouldDissmiss = f2 < 0.0F == f1 < 0.0F;
					fling = velocityTracker.getXVelocity() > 0.0F;
				}
				// Only leftward swipes dismiss, so fling is false on both branches and the row
				// always slides to -viewWidth.
				if (f1 < 0.0f&&shouldDissmiss)
				{
					View view = itemView;
					int pos = downPosition;
					// Counted before the animation starts, so DismissFinishListener waits for
					// every row in the batch.
					++pendingAnimations;
					if (view == null)
					{
						callback.onDismiss(new int[]{pos});
					} else
					{
						ViewPropertyAnimator.animate(view).translationX(fling ? viewWidth : -viewWidth).alpha(0F).setDuration(animationDuration).setListener(new DismissStartListener(this, view, pos));
					}
				} else
				{
					ViewPropertyAnimator.animate(foregroundView).translationX(0.0F).alpha(1.0F).setDuration(animationDuration).setListener(null);
					ViewHelper.setAlpha(deleteHint, 0.0F);
					deleteHint.setVisibility(View.GONE);
				}

				velocityTracker.recycle();
				velocityTracker = null;
				downX = 0.0F;
				foregroundView = null;
				itemView = null;
				deleteHint = null;
				downPosition = -1;
				swiping = false;
			}
			break;
		}
		case 2:
		{
			if ((velocityTracker == null) || (paused))
				break;
			velocityTracker.addMovement(paramMotionEvent);
			float f1 = paramMotionEvent.getRawX() - downX;
			// Leftward travel past touch slop starts a swipe. The list then stops intercepting and
			// gets an ACTION_CANCEL carrying the pointer index, so it drops its own scroll or
			// press handling.
			if ((f1 < 0.0F) && (Math.abs(f1) > touchSlop))
			{
				swiping = true;
				listView.requestDisallowInterceptTouchEvent(true);
				MotionEvent localMotionEvent = MotionEvent.obtain(paramMotionEvent);
				localMotionEvent.setAction(paramMotionEvent.getActionIndex() << 8 | 0x3);
				listView.onTouchEvent(localMotionEvent);
				localMotionEvent.recycle();
			}
			if (swiping)
			{
				ViewHelper.setTranslationX(foregroundView, f1);
				// Example: with viewWidth 1000, a drag of -300 gives alpha 0.4; from -425 on, the
				// floor of 0.15 holds.
				ViewHelper.setAlpha(foregroundView, Math.max(0.15F, Math.min(1.0F, 1.0F - 2.0F * Math.abs(f1) / viewWidth)));
				ViewHelper.setAlpha(deleteHint, 1.0F);
				// At zero drag the hint sits one measured width right of its layout position, and
				// it follows the finger left.
				ViewHelper.setTranslationX(deleteHint, f1 + deleteHint.getMeasuredWidth());
				deleteHint.setVisibility(View.VISIBLE);

				// Return true because we are playing with the touch event.
				return true;
			}
			break;
		}
		case 3:
		{
			if (velocityTracker == null)
			{
				break;
			}
			if (foregroundView != null) {
				// cancel
				ViewPropertyAnimator.animate(foregroundView)
						.translationX(0f)
						.alpha(1f)
						.setDuration(animationDuration)
						.setListener(null);
				ViewHelper.setAlpha(deleteHint, 0.0F);
				deleteHint.setVisibility(View.GONE);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			downX = 0;
			foregroundView = null;
			itemView = null;
			deleteHint = null;
			downPosition = ListView.INVALID_POSITION;
			swiping = false;
			break;
		}
		default:
		}
		return result;
	}

	/**
	 * Rows whose collapse has started; DismissStartListener adds them, and DismissFinishListener
	 * sorts, resets and clears them.
	 */
	List pendingDismisses = new ArrayList();
	/**
	 * Dismiss animations in flight: raised on release, lowered as each collapse ends.
	 */
	int pendingAnimations = 0;

}
