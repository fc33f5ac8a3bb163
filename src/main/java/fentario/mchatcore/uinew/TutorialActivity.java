/*
 * Plays a one-screen animated tutorial in which each step starts from this activity's own
 * AnimationListener callbacks. startPopupAnimation hides the intro images and starts a popup on
 * popupImage and a flip on backgroundView. When the popup ends, the chat image slides to the left
 * edge. When that slide ends, one batch of animation sets moves and shrinks the chat image, slides
 * image3, image2 and image4 in from the right edge with small overshoots, and brings in the
 * button, which is enabled only when its animation ends. onAnimationStart makes each view visible
 * as its animation begins, the back key is swallowed, touches reach the gesture detector only
 * while touchEnabled is true, and a result for request 100 finishes the tutorial.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import fentario.mchatcore.AnimRes;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DimensionIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.animation.FlipAnimation;

public class TutorialActivity extends BaseActivityNew implements Animation.AnimationListener
{
    /**
     * Matched by identity in onAnimationEnd to start the final batch of animations.
     */
    TranslateAnimation slideAnimation;
    /**
     * Window position of chatImage, taken when the popup ends and reused when the slide ends to
     * express later moves relative to the layout position.
     */
    int[] location;

    /**
     * The three slide-in animations are kept as fields so onAnimationStart can tell which image to
     * make visible.
     */
    TranslateAnimation slideInAnimation3;
    TranslateAnimation slideInAnimation2;
    TranslateAnimation slideInAnimation;
    /**
     * Its end enables the button, so the button cannot be pressed while it is still moving in.
     */
    Animation buttonAnimation;
    private Button button;
    private ImageView photoView;
    ImageView rightImage;
    ImageView leftImage;
    private ImageView image4;
    private ImageView image3;
    private ImageView image2;
    private ImageView chatImage;
    ImageView image1;
    ImageView popupImage;
    /**
     * Its start makes backgroundView visible.
     */
    FlipAnimation scaleAnimation;
    View backgroundView;
    private GestureDetector gestureDetector;
    Animation popupAnimation;
    GestureDetector.SimpleOnGestureListener gestureListener = new TutorialGestureListener(this);
    /**
     * While false, dispatchTouchEvent skips the gesture detector but still passes touches on
     * normally.
     */
    boolean touchEnabled = true;

    // Hides the intro images and starts the popup and flip animations.
    static void startPopupAnimation(TutorialActivity activity)
    {
        activity.image1.setVisibility(View.INVISIBLE);
        activity.leftImage.setAnimation(null);
        activity.leftImage.setVisibility(View.INVISIBLE);
        activity.rightImage.setVisibility(View.INVISIBLE);
        activity.popupAnimation = AnimationUtils.loadAnimation(activity, AnimRes.tutorial_deja_popup);
        activity.popupAnimation.setFillAfter(true);
        activity.popupAnimation.setAnimationListener(activity);
        // Flip pivot is the center of backgroundView, for example 240 and 400 for a 480 by 800
        // view; the size must already be laid out or the pivot is 0,0.
        activity.scaleAnimation = new FlipAnimation(activity.backgroundView.getWidth() / 2.0f,
                activity.backgroundView.getHeight() / 2.0f);
        activity.scaleAnimation.setDuration(500);
        // With fillBefore off, the flip's first frame is not applied before the animation starts.
        activity.scaleAnimation.setFillBefore(false);
        activity.scaleAnimation.setAnimationListener(activity);
        activity.backgroundView.startAnimation(activity.scaleAnimation);
        // Both start together; their start and end callbacks carry the sequence on.
        activity.popupImage.startAnimation(activity.popupAnimation);
    }

    private void finishWithResult(boolean successed)
    {
        // When not successful, no result is set, so the caller gets Android's default
        // RESULT_CANCELED.
        if (successed)
        {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected final View getCustomActionView()
    {
        return null;
    }

    @Override
    protected final void initViews(Bundle savedInstanceState)
    {
        setContentView(LayoutRes.dj_pg_tutorial);
    }

    @Override
    protected final String getTitleText()
    {
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        switch (event.getKeyCode())
        {
        case KeyEvent.KEYCODE_BACK:
            // Returning true consumes both the press and the release of back, so it cannot leave
            // the tutorial.
            return true;
        default:
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (touchEnabled)
        {
            // The detector's return value is ignored, so gestures never stop normal dispatch.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        case 100:
        {
            // Any result for request 100 ends the tutorial; only RESULT_OK is passed back as
            // success.
            if (resultCode == RESULT_OK)
            {
                finishWithResult(true);
            }
            else
            {
                finishWithResult(false);
            }
            break;
        }
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // One listener serves every animation, so the source is found by comparing references.
        if (popupAnimation == animation)
        {
            backgroundView.setVisibility(View.INVISIBLE);
            chatImage.setVisibility(View.VISIBLE);

            Animation photoAnimation = AnimationUtils.loadAnimation(this, AnimRes.tutorial_photo_out);
            photoAnimation.setFillAfter(true);
            // The photo leaves 1000 ms after the popup ends, together with the chat image slide,
            // which has the same offset.
            photoAnimation.setStartOffset(1000);
            photoView.startAnimation(photoAnimation);

            location = new int[2];
            chatImage.getLocationInWindow(location);
            // Moves chatImage left by its own window x so it ends at the window's left edge; at x
            // = 300 it moves 300 px.
            slideAnimation = new TranslateAnimation(0, -location[0], 0, 0);
            slideAnimation.setDuration(700);
            slideAnimation.setStartOffset(1000);
            slideAnimation.setFillAfter(true);
            slideAnimation.setAnimationListener(this);
            chatImage.startAnimation(slideAnimation);
        }
        else if (buttonAnimation == animation)
        {
            button.setEnabled(true);
        }
        else if (slideAnimation == animation)
        {
            int expectTop = getResources().getDimensionPixelSize(DimensionIds.dj_tutorial_chat_top);
            // Raises the target by 15% of the image height, for example a 200 px dimension and a
            // 100 px image give 185.
            expectTop -= (int) (chatImage.getHeight() * 0.15);

            int screenWidth = AppConfig.getScreenWidth();
            // Centered left edge: with a 720 px screen and a 200 px image, (720 - 200) >> 1 is
            // 260; adding 2/5 of the width (80) gives 340.
            int expectLeft = (screenWidth - chatImage.getWidth()) >> 1;

            int chatImageShiftWidth = chatImage.getWidth() * 2 / 5;
            expectLeft += chatImageShiftWidth;

            // Shrinks to 70% around the image's own center over 1000 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, chatImage.getWidth() >> 1, chatImage.getHeight() >> 1);
            scaleAnimation.setDuration(1000);

            // Starts at -location[0], where the slide left the image, so there is no jump; it ends
            // at the shifted target measured from the layout position.
            TranslateAnimation locationAnimation = new TranslateAnimation(-location[0], expectLeft - location[0], 0,
                    expectTop - location[1]);
            locationAnimation.setDuration(700);

            // After the move ends at 700 ms, this takes back the extra 2/5 width, so the final
            // left edge is centered: 340 - 80 = 260.
            TranslateAnimation shiftAnimation = new TranslateAnimation(0, -chatImageShiftWidth, 0, 0);
            shiftAnimation.setStartOffset(700);
            shiftAnimation.setDuration(300);

            // With false, each child keeps its own interpolator; the translations add up and the
            // scale applies on top.
            final AnimationSet chatimageAnimation = new AnimationSet(false);
            chatimageAnimation.setFillAfter(true);
            chatimageAnimation.addAnimation(scaleAnimation);
            chatimageAnimation.addAnimation(shiftAnimation);
            chatimageAnimation.addAnimation(locationAnimation);
            // A fifth of image3's width is how far each sliding image overshoots before settling.
            int paddingLeft = image3.getWidth() / 5;

            int[] currentLocation = new int[2];
            image3.getLocationInWindow(currentLocation);

            // Slides from one parent width to the right over to the window's left edge; the stay
            // and over steps that follow add x + p and then -p, so with x = 100 and p = 20 the
            // offset goes -100, then 20, then 0 at the layout position.
            slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.ABSOLUTE, -currentLocation[0],
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            slideInAnimation.setAnimationListener(this);
            slideInAnimation.setDuration(600);

            TranslateAnimation stayAnimation = new TranslateAnimation(0, currentLocation[0] + paddingLeft, 0, 0);
            stayAnimation.setDuration(300);
            stayAnimation.setStartOffset(600);

            TranslateAnimation overAnimation = new TranslateAnimation(0, -paddingLeft, 0, 0);
            overAnimation.setDuration(500);
            overAnimation.setStartOffset(900);

            final AnimationSet image3Animation = new AnimationSet(false);
            image3Animation.setFillAfter(true);
            image3Animation.addAnimation(slideInAnimation);
            image3Animation.addAnimation(stayAnimation);
            image3Animation.addAnimation(overAnimation);

            currentLocation = new int[2];
            image3.getLocationInWindow(currentLocation);

            // Same slide, overshoot and settle pattern as image3, but starting at 600 ms, when
            // image3's slide ends: slide 600 to 1000, stay 1000 to 1300, settle 1300 to 1800.
            slideInAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.ABSOLUTE, -currentLocation[0],
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            slideInAnimation2.setAnimationListener(this);
            slideInAnimation2.setDuration(400);
            slideInAnimation2.setStartOffset(600);

            stayAnimation = new TranslateAnimation(0, currentLocation[0] + paddingLeft, 0, 0);
            stayAnimation.setDuration(300);
            stayAnimation.setStartOffset(1000);

            overAnimation = new TranslateAnimation(0, -paddingLeft, 0, 0);
            overAnimation.setDuration(500);
            overAnimation.setStartOffset(1300);

            final AnimationSet image2Animation = new AnimationSet(false);
            image2Animation.setFillAfter(true);
            image2Animation.addAnimation(slideInAnimation2);
            image2Animation.addAnimation(stayAnimation);
            image2Animation.addAnimation(overAnimation);

            // Ends at its own position rather than the window edge, so the stay step only adds the
            // overshoot p and the settle step removes it again.
            slideInAnimation3 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            slideInAnimation3.setAnimationListener(this);
            slideInAnimation3.setDuration(300);
            slideInAnimation3.setStartOffset(600);

            stayAnimation = new TranslateAnimation(0, paddingLeft, 0, 0);
            stayAnimation.setDuration(300);
            stayAnimation.setStartOffset(900);

            overAnimation = new TranslateAnimation(0, -paddingLeft, 0, 0);
            overAnimation.setDuration(600);
            overAnimation.setStartOffset(1200);

            final AnimationSet image4Animation = new AnimationSet(false);
            image4Animation.setFillAfter(true);
            image4Animation.addAnimation(slideInAnimation3);
            image4Animation.addAnimation(stayAnimation);
            image4Animation.addAnimation(overAnimation);

            // The button fades in from 600 ms, and its end callback enables it.
            buttonAnimation = AnimationUtils.loadAnimation(this, AnimRes.tutorial_button);
            buttonAnimation.setAnimationListener(this);
            buttonAnimation.setStartOffset(600);
            buttonAnimation.setFillAfter(true);

            // All sets start in the same frame; only their start offsets stagger the steps.
            button.startAnimation(buttonAnimation);
            image4.startAnimation(image4Animation);
            image2.startAnimation(image2Animation);
            image3.startAnimation(image3Animation);
            chatImage.startAnimation(chatimageAnimation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        // Each view is made visible by its own animation's start callback, so it appears only once
        // that animation is running.
        if (scaleAnimation == animation)
        {
            backgroundView.setVisibility(View.VISIBLE);
        }
        else if (popupAnimation == animation)
        {
            popupImage.setVisibility(View.VISIBLE);
        }
        else if (slideInAnimation2 == animation)
        {
            image2.setVisibility(View.VISIBLE);
        }
        else if (slideInAnimation3 == animation)
        {
            image4.setVisibility(View.VISIBLE);
        }
        else if (buttonAnimation == animation)
        {
            button.setVisibility(View.VISIBLE);
        }
        else if (slideInAnimation == animation)
        {
            image3.setVisibility(View.VISIBLE);
        }
    }
}
