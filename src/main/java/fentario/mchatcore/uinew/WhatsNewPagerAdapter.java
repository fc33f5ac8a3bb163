/*
 * Builds the pages of the what's-new pager: one page per tutorial image, with its title and
 * description, followed by one extra page with the login and signup buttons. Each page is looked
 * up in the container by its id from pageCodes, and is inflated and given that id only when
 * absent, so pageCodes needs one distinct id per page. destroyItem finds the page by the same id,
 * clears the image on tutorial pages and removes the page.
 */
package fentario.mchatcore.uinew;

import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.util.TranslationManager;

final class WhatsNewPagerAdapter extends PagerAdapter {

    final WhatsNewActivity activity;

    WhatsNewPagerAdapter(WhatsNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with two tutorial images, positions 0 and 1 are image pages and position 2 is
        // the login page, so pageCodes needs at least three entries.
        View view = container.findViewById(activity.pageCodes[position]);
        // The page after the last tutorial image is the login page
        if (position == activity.tutorialImages.length) {
            if (view == null) {
                view = ShellApp.inflateLayout(LayoutRes.dj_welcome);
                view.setId(activity.pageCodes[position]);
            }

            Button loginBt = (Button) view.findViewById(ViewIds.account_login);
            // Both login buttons use white text: 0xffffffff is opaque white.
            loginBt.setTextColor(0xffffffff);
            loginBt.setText(TranslationManager.translate("账号登录"));

            Button loginBTByOneshot = (Button) view.findViewById(ViewIds.one_shot_login);
            loginBTByOneshot.setTextColor(0xffffffff);
            loginBTByOneshot.setText(TranslationManager.translate("一键登录"));
            loginBTByOneshot.setVisibility(View.VISIBLE);
            // This second call overrides the line above, so the one-shot login button shows only
            // when AppConfig.isReady() is true.
            loginBTByOneshot.setVisibility(AppConfig.isReady() ? View.VISIBLE : View.GONE);

            Button signupByOneshotBt = (Button) view.findViewById(ViewIds.one_shot_singup);
            signupByOneshotBt.setText(TranslationManager.translate("一键注册"));
            signupByOneshotBt.setTextColor(0xffffffff);
            // The one-shot signup button takes the opposite visibility, so exactly one of the two
            // one-shot buttons is visible.
            signupByOneshotBt.setVisibility(!AppConfig.isReady() ? View.VISIBLE : View.GONE);

            TextView termsPrivacy = (TextView) view.findViewById(ViewIds.terms_privacy_textview);
            // Underline is added to the existing paint flags.
            termsPrivacy.getPaint().setFlags(termsPrivacy.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            termsPrivacy.setText(TranslationManager.translate("使用条款和隐私政策"));
        } else {
            if (view == null) {
                view = ShellApp.inflateLayout(LayoutRes.pk_whatsnew_content);
                view.setId(activity.pageCodes[position]);
            }
            ((ImageView) view.findViewById(ViewIds.pk_whatsnew_content_image)).setImageResource(activity.tutorialImages[position]);
            ((TextView) view.findViewById(ViewIds.pk_whatsnew_content_title)).setText(activity.titles[position]);
            ((TextView) view.findViewById(ViewIds.pk_whatsnew_content_text)).setText(activity.descriptions[position]);
        }
        // The page view itself is returned as the key that isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is found by id rather than taken from the object argument; a page already gone
        // from the container is skipped.
        View view = container.findViewById(activity.pageCodes[position]);
        if (view != null) {
            // Only image pages drop their drawable before removal; the login page keeps its
            // contents.
            if (position < activity.tutorialImages.length) {
                ((ImageView) view.findViewById(ViewIds.pk_whatsnew_content_image)).setImageDrawable(null);
            }
            container.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // The count is one more than the number of images, to make room for the trailing login
        // page.
        return activity.tutorialImages.length + 1;
    }
}
