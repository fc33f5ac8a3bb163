/*
 * Watches the what's-new pager. When the page after the last tutorial image is selected, it posts
 * a callback task to the activity after 100 ms.
 */
package fentario.mchatcore.uinew;

import android.support.v4.view.ViewPager;

import fentario.mchatcore.image.CallbackTask;

final class WhatsNewPageChangeListener implements ViewPager.OnPageChangeListener {

    final WhatsNewActivity activity;

    WhatsNewPageChangeListener(WhatsNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three tutorial images, pages 0 to 2 show images and page 3 is the extra page that
        // triggers the task.
        if (position == activity.tutorialImages.length) {
            CallbackTask task = new CallbackTask(activity, 8193);
            task.postDelayed(null, 100L);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

}
