/*
 * Turns gestures detected on a HorizontalListView into list behaviour. Downs and flings go to the
 * view; scrolls add to its nextX offset and then request a relayout. Long presses and confirmed
 * single taps are hit-tested against the visible children to fire the view's item listeners. A
 * child's adapter position is leftViewIndex + 1 + its child index.
 */
package fentario.mchatcore.ui.story;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

final class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
   final HorizontalListView listView;

   HorizontalGestureListener(HorizontalListView listView) {
      this.listView = listView;
   }

   // Whether the event's raw screen position lies within the view's on-screen bounds.
   private static boolean isInside(MotionEvent event, View view) {
      Rect bounds = new Rect();
      int width = view.getWidth();
      int height = view.getHeight();
      int[] location = new int[2];
      // getLocationOnScreen pairs with getRawX/getRawY, so the bounds and the touch point are both
      // in screen coordinates, wherever the list sits inside its parent.
      view.getLocationOnScreen(location);
      int left = location[0];
      int top = location[1];
      bounds.set(left, top, left + width, top + height);
      int rawX = (int)event.getRawX();
      int rawY = (int)event.getRawY();
      return bounds.contains(rawX, rawY);
   }

   @Override
   public final boolean onDown(MotionEvent event) {
      return this.listView.onDown();
   }

   @Override
   public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
      return this.listView.onFling(velocityX);
   }

   @Override
   public final void onLongPress(MotionEvent event) {
      // Children are tested in index order and the loop stops at the first hit, even when no
      // long-click listener is set. So only one child can ever be reported.
      int childCount = this.listView.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         View child = this.listView.getChildAt(i);
         if(isInside(event, child)) {
            if(this.listView.onItemLongClickListener != null) {
               AdapterView.OnItemLongClickListener listener = this.listView.onItemLongClickListener;
               HorizontalListView parent = this.listView;
               // For example, with leftViewIndex 4 the third child (i = 2) maps to position 7, and
               // the same index is passed to getItemId.
               int position = i + 1 + this.listView.leftViewIndex;
               long id = this.listView.adapter.getItemId(i + (1 + this.listView.leftViewIndex));
               listener.onItemLongClick(parent, child, position, id);
            }
            break;
         }
      }

   }

   @Override
   public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
      HorizontalListView lock = this.listView;
      // distanceX is added under the list view's monitor. The int cast truncates it, so sub-pixel
      // movement, for example 0.6 px, adds nothing.
      synchronized(lock) {
         HorizontalListView view = this.listView;
         view.nextX = (int)distanceX + view.nextX;
      }
      // The relayout is requested after the lock is released, so the view repositions its children
      // from the updated nextX.
      this.listView.requestLayout();
      return true;
   }

   @Override
   public final boolean onSingleTapConfirmed(MotionEvent event) {
      for(int i = 0; i < this.listView.getChildCount(); ++i) {
         View child = this.listView.getChildAt(i);
         if(isInside(event, child)) {
            if(this.listView.onItemClickListener != null) {
               AdapterView.OnItemClickListener clickListener = this.listView.onItemClickListener;
               HorizontalListView parent = this.listView;
               int position = 1 + this.listView.leftViewIndex + i;
               long id = this.listView.adapter.getItemId(1 + this.listView.leftViewIndex + i);
               clickListener.onItemClick(parent, child, position, id);
            }

            // A tap also fires the item-selected listener, with the same position and id that were
            // given to the click listener.
            if(this.listView.onItemSelectedListener != null) {
               AdapterView.OnItemSelectedListener selectedListener = this.listView.onItemSelectedListener;
               HorizontalListView selectedParent = this.listView;
               int selectedPosition = 1 + this.listView.leftViewIndex + i;
               long selectedId = this.listView.adapter.getItemId(1 + this.listView.leftViewIndex + i);
               selectedListener.onItemSelected(selectedParent, child, selectedPosition, selectedId);
            }
            break;
         }
      }

      // Returns true even when no child was hit, so every confirmed tap counts as handled.
      return true;
   }
}
