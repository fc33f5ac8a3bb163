package fentario.mchatcore.uinew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.ui.widget.CirclePageIndicator;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;

/**
 * Shows onboarding pages in a ViewPager with a circle indicator and a skip button, built from the
 * tutorial images, titles and descriptions held here. openWelcome records the screen as seen
 * (KEY_WHATS_NEW_VERSION set to 1), subscribes to dispatcher event 1 and starts WelcomeActivity;
 * when event 1 arrives, onEvent finishes this activity, and onDestroy drops the subscription.
 * onResult with code 8193 also calls openWelcome.
 */
public class WhatsNewActivity extends Activity implements  ResultCallback, EventHandler  {
	
	final int[] pageCodes = {4096, 8192, 12288, 16384};
	final int[] tutorialImages = {DrawableResources.tutorial_1, DrawableResources.tutorial_2};
	/**
	 * Translated when the activity object is built, so the text follows the language in effect at
	 * that moment.
	 */
	final String[] titles = {TranslationManager.translate("实时语音"), TranslationManager.translate("找朋友")};
	final String[] descriptions = {
			TranslationManager.translate("插上耳麦，解放你的双手"), 
			TranslationManager.translate("认识新朋友，团队作战")
	};
	
	private PagerAdapter pagerAdapter = new WhatsNewPagerAdapter(this);
	private ViewPager.OnPageChangeListener pageChangeListener = new WhatsNewPageChangeListener(this);
	private View.OnClickListener skipClickListener = new WhatsNewSkipClickListener(this);
	
	void openWelcome()
	{
		// remember WhatsNew page shown
		PreferenceUtil.putInt(this, "KEY_WHATS_NEW_VERSION", 1);
		
		MessageDispatcherFactory.getInstance().subscribe(1, this);
		Intent intent = new Intent(ShellApp.getInstance(), WelcomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Auto login is always off from here; EXTRA_STATUS carries the same isReady value
		// WelcomeActivity would use as its default.
		intent.putExtra("EXTRA_STATUS", AppConfig.isReady() ? 1 : 0);
		intent.putExtra("EXTRA_AUTO_LOGIN", false);
		startActivity(intent);
		
		ViewPager pager = (ViewPager)findViewById(ViewIds.pk_whatsnew_viewpager);
		// Index tutorialImages.length (2) is one past the last tutorial image; leaving from that
		// page skips the transition animation.
		if(pager.getCurrentItem() == tutorialImages.length)
		{
			// remove animation
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	public final void onResult(int resultCode, Object resultObject)
	{
		if(resultCode == 8193)
		{
			openWelcome();
		}
	}

	@Override
	public final void onEvent(Object sender, int eventCode, Object... args)
	{
		if (1 == eventCode)
		{
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Must precede setContentView, since window features have to be requested before content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.pk_whatsnew);
		
		ViewPager pager = (ViewPager)findViewById(ViewIds.pk_whatsnew_viewpager);
		CirclePageIndicator indicator = (CirclePageIndicator)findViewById(ViewIds.pk_whatsnew_page_indicator);
		Button btnSkip = (Button)findViewById(ViewIds.pk_whatsnew_bt_skip);
		btnSkip.setText(Html.fromHtml(String.format("<u>%s</u>", TranslationManager.translate("跳过"))));
		btnSkip.setOnClickListener(skipClickListener);
		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(pageChangeListener);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		MessageDispatcherFactory.getInstance().unsubscribe(1, this);
	}
	
	
	@Override
    protected void onStart() 
    {	
		super.onStart();
		ViewPager pager = (ViewPager)findViewById(ViewIds.pk_whatsnew_viewpager);
		if(pager.getCurrentItem() == tutorialImages.length)
		{
			// Coming back with the pager on index 2 moves it to index 1, the last tutorial image,
			// instead of the page beyond them.
			pager.setCurrentItem(tutorialImages.length - 1);
		}
    }
}
