/*
 * Custom view that marks one page out of numPages. Without drawables it paints a rounded
 * background bar, then a darker bar one page wide at pixel offset position. With both drawables
 * set, it lays the pages out left to right, adding a gap after each page when showSpace is on, and
 * onMeasure sizes the view to that row. setNumPages, setCurrentPage and setPosition each redraw
 * and restart a delayed alpha fade, so the indicator disappears after a pause unless fading is
 * switched off. Call setNumPages first, because the page width and the page clamp both depend on
 * numPages.
 */
package fentario.mchatcore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import fentario.mchatcore.DrawableResources;

// Shows the current page as a highlighted bar, or as a row of drawables when both are set
public final class HorizontalPagerIndicator extends View {
  /**
   * Page count; setNumPages accepts only positive values.
   */
  private int numPages;
  /**
   * Selected page index, kept within 0..numPages-1 by setCurrentPage.
   */
  private int currentPage;
  /**
   * Left edge in pixels of the highlighted bar in bar mode. setCurrentPage sets it to page times
   * pageWidth; setPosition sets it directly.
   */
  private int position;

  private boolean fadeOut = true;

  /**
   * Milliseconds after the last change before the fade begins. fadeDuration is the fade length,
   * and a duration of 0 disables fading in startFadeOut.
   */
  private int fadeOutDelay = 2000;

  private int fadeDuration = 500;

  public float cornerRadius = 0f;

  private Paint bgPaint;

  private Paint pagePaint;

  private Animation fadeAnimation;

  private boolean showSpace = false;

  private Drawable selectedDrawable;
  private Drawable unselectedDrawable;


  public HorizontalPagerIndicator(Context context)
  {
    super(context);
    bgPaint = new Paint();
    bgPaint.setColor(0xFFCECECE);
    pagePaint = new Paint();
    pagePaint.setColor(0xFF777777);

    // Fades alpha from 1 to 0 linearly, once. fillAfter keeps the view invisible after the fade
    // instead of restoring it.
    fadeAnimation = new AlphaAnimation(1, 0);
    fadeAnimation.setDuration(fadeDuration);
    fadeAnimation.setRepeatCount(0);
    fadeAnimation.setInterpolator(new LinearInterpolator());
    fadeAnimation.setFillEnabled(true);
    fadeAnimation.setFillAfter(true);
  }


  /**
   * Drawable mode needs both drawables. With only one of them set, drawing and measuring fall back
   * to bar mode.
   */
  private boolean hasDrawables(){
    return (selectedDrawable != null && unselectedDrawable != null);
  }

  /**
   * Clears the old animation and schedules the fade fadeOutDelay ms ahead, so every change
   * postpones it. For example, changes at t=0 and t=1500 move the fade start to 3500.
   */
  private void startFadeOut()
  {
    if (fadeDuration > 0 && fadeOut)
    {
      clearAnimation();
      fadeAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis()
          + fadeOutDelay);
      setAnimation(fadeAnimation);
    }
  }

  /**
   * Neither remeasures nor redraws. Set the drawables before setNumPages, whose measure call sizes
   * the view from them.
   */
  public final void setDrawables(Drawable selectedDrawable, Drawable unselectedDrawable){
    this.selectedDrawable = selectedDrawable;
    this.unselectedDrawable = unselectedDrawable;
  }


  public final int getCurrentPage()
  {
    return currentPage;
  }


  public final int getNumPages()
  {
    return numPages;
  }

  /**
   * Integer width of one page slot. For example, 300 px over 4 pages gives 75; any remainder
   * pixels are never covered by the bar.
   */
  public final int getPageWidth()
  {
    return getWidth() / numPages;
  }


  @Override
  protected final void onDraw(Canvas canvas)
  {
    // With zero or one page nothing is drawn, so a single page shows no indicator.
    if (numPages > 1)
    {
      if(!hasDrawables()){
        RectF bgRect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);

        // draw focus
        int pageWidth = getWidth() / numPages;
        RectF rect = new RectF(position, 0, position + pageWidth, getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, pagePaint);
      }else{
        // left advances inside each setBounds call, so each drawable starts where the previous one
        // ended. Example without gaps: unselected 10 px, selected 20 px, page 1 of 3 gives bounds
        // 0-10, 10-30 and 30-40.
        int left = 0;
        for (int i = 0; i < numPages; i++){
          if (currentPage == i) {
            selectedDrawable.setBounds(left, 0, left += selectedDrawable.getIntrinsicWidth(), selectedDrawable.getIntrinsicHeight());
            selectedDrawable.draw(canvas);
          }else{
            unselectedDrawable.setBounds(left, 0, left += unselectedDrawable.getIntrinsicWidth(), unselectedDrawable.getIntrinsicHeight());
            unselectedDrawable.draw(canvas);
          }
          if(showSpace){
            // a transparent gap as wide as an unselected page follows every page
            Drawable spaceDrawable = getResources().getDrawable(DrawableResources.dj_transparent_drawable);
            spaceDrawable.setBounds(left, 0, left += unselectedDrawable.getIntrinsicWidth(), unselectedDrawable.getIntrinsicHeight());
            spaceDrawable.draw(canvas);
          }
        }

      }
    }

  }


  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Only drawable mode overrides the size; bar mode keeps the result of super.onMeasure. Example
    // with 3 pages, unselected 10 and selected 20: no space gives 10*2+20=40. With space it gives
    // 10*5+20=70, which counts the gap drawn after the last page too.
    if(hasDrawables()){
      int width = showSpace
          ? unselectedDrawable.getIntrinsicWidth()*(numPages*2-1)+ selectedDrawable.getIntrinsicWidth()
          : unselectedDrawable.getIntrinsicWidth()*(numPages-1)+ selectedDrawable.getIntrinsicWidth();
      int height = Math.max(unselectedDrawable.getIntrinsicHeight(), selectedDrawable.getIntrinsicHeight());
      setMeasuredDimension(width, height);
    }
  }


  public final void setCurrentPage(int currentPage)
  {
    // Clamps into 0..numPages-1; for example, 7 with 5 pages becomes 4. Passing the page already
    // shown changes nothing and restarts no fade.
    if (currentPage < 0)
      currentPage = 0;
    else if (currentPage >= numPages)
      currentPage = (numPages - 1);

    if (this.currentPage != currentPage)
    {
      this.currentPage = currentPage;
      // Recomputes the bar offset from the page, replacing any offset set earlier through
      // setPosition.
      position = getPageWidth() * currentPage;
      invalidate();

      startFadeOut();
    }
  }


  public final void setFadeOut(boolean fadeOut)
  {
    this.fadeOut = fadeOut;
  }


  public final void setNumPages(int numPages)
  {
    // Zero or negative counts throw. measure(0,0) then resizes the view in drawable mode before
    // the redraw.
    if (numPages <= 0)
      throw new IllegalArgumentException("numPages must be positive");

    this.numPages = numPages;
    measure(0, 0);
    invalidate();

    startFadeOut();
  }

  /**
   * Moves the bar to any pixel offset without changing currentPage. Only bar mode draws from
   * position.
   */
  public final void setPosition(int position) {
    if (this.position != position) {
      this.position = position;
      invalidate();

      startFadeOut();
    }
  }

  public final void setShowSpace(boolean showSpace){
    this.showSpace = showSpace;
  }
}
