/*
 * Shows FAQ entries as an expandable list built from a JSON object, where each key becomes a group
 * row and its value that group's single child row. The JSON text is cached in preferences under
 * "FAQS": initViews renders the cache immediately when present, then always sends a FaqRequest to
 * refresh it. On success the response string is posted with code 2 for rendering and written to
 * the cache; both success and failure post code 1, which hides the progress.
 */
package fentario.mchatcore.uinew;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.FaqRequest;
import fentario.mchatcore.uinew.adapter.MapExpandableAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FAQActivity extends BaseActivityNew implements ResultCallback, ResponseCallback {

	protected ExpandableListView faqList;
	protected List groups = new ArrayList();
	protected List children = new ArrayList();

	protected final View getCustomActionView() {
		return null;
	}

	public final void onResult(
			final int reqId,
			final int resultCode,
			final int code,
			final TimedRequest req) {
		// Failure only hides the progress; any list rendered from the cache stays on screen.
		new CallbackTask(this, 1).post(null);
	}

	public final void onResult(
			final int reqId,
			final int resultCode,
			final Object object,
			final TimedRequest req) {
		// The response object is cast to String, so the request must deliver the JSON text; code 2
		// is posted before code 1 so rendering is queued ahead of hiding the progress.
		String FAQs = (String) object;
		new CallbackTask(this, 2).post(FAQs);
		PreferenceUtil.putString(this, "FAQS", FAQs);
		new CallbackTask(this, 1).post(null);
	}

	public final void onResult(final int id, final Object object) {

		switch (id) {
			case 2:
				loadFaqs((String) object);
				break;
			case 1:
				hideProgress();
				break;
		}
	}

	protected final void initViews(final Bundle savedInstanceState) {
		setContentView(LayoutRes.dj_pg_faq);

		faqList = (ExpandableListView) findViewById(ViewIds.faq_enpandable_listview);
		// Zero bounds leave no room for the group expand indicator.
		faqList.setIndicatorBounds(0, 0);

		String FAQs = PreferenceUtil.getString(this, "FAQS", null);
		if (FAQs != null) {
			loadFaqs(FAQs);
		} else {
			// Progress is shown only when there is no cache and a network; without a network the
			// toast shows, but the request below is still sent.
			if (!StringUtil.isNetworkAvailable()) {
				ShellApp.showLongToast(TranslationManager.translate("没有网络")); // No Network
			} else {
				showProgress(""); // Loading
			}
		}

		FaqRequest fq = new FaqRequest(this);
		fq.send();
	}

	protected final String getTitleText() {
		return TranslationManager.translate("常见问题解答"); // FAQ [ Frequently Asked
														// Questions ]
	}

	/**
	 * Rebuilds both lists from scratch and sets a new adapter; synchronized so two loads cannot
	 * interleave on groups and children. Example: {"Q":"A"} gives groups [{group=Q}] and children
	 * [[{child=A}]]. On malformed JSON the stack trace is printed and the adapter is still set
	 * with whatever entries were added before the error, possibly none.
	 */
	private synchronized void loadFaqs(String FAQs) {
		groups.clear();
		children.clear();

		try {
			JSONObject obj = new JSONObject(FAQs);

			Iterator iterator = obj.keys();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				// optString returns the value as text, with "" as the fallback.
				String value = obj.optString(key, "");

				Map curMap = new HashMap();
				curMap.put("group", key);
				groups.add(curMap);

				List curList = new ArrayList();
				Map curMap2 = new HashMap();
				curMap2.put("child", value);
				curList.add(curMap2);
				children.add(curList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MapExpandableAdapter simpleExpandableListAdapter = new MapExpandableAdapter(
				this,
				groups,
				LayoutRes.dj_li_faq_group,
				new String[]{"group"},
				new int[]{ViewIds.li_faq_FeedbackExpdTitle},
				children,
				LayoutRes.dj_li_faq_child,
				new String[]{"child"},
				new int[]{ViewIds.li_faq_FeedbackExpdChild});

		faqList.setAdapter(simpleExpandableListAdapter);
	}
}
