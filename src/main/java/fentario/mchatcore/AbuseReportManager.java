/*
 * Loads abuse-report reasons and age labels from a network id-list response and shows a
 * single-choice report dialog built from those reasons. showReportDialog reads the shared instance
 * and shows the dialog only if the reason lists are already filled. Otherwise it calls
 * loadReasons, which sends a ClientIdListRequest with a callback bound to this manager, and the
 * caller must try again later. parseReasons clears and rebuilds all three lists from a JSON
 * string.
 */
package fentario.mchatcore;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import fentario.mchatcore.request.ClientIdListRequest;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

/**
 *    从网络获取ID列表数据，请用以下节点
 *       abuseReportReason
 *       age
 * */
public final class AbuseReportManager {
	/**
	 * Must be assigned before showReportDialog is called, since that method reads its lists
	 * without a null check.
	 */
	public static AbuseReportManager instance;
	
	/**
	 * reasonTexts and reasonKeys are filled together, so index i of one matches index i of the
	 * other.
	 */
	public ArrayList reasonTexts = new ArrayList();
	public ArrayList reasonKeys = new ArrayList();
	/**
	 * Holds the "cn" labels followed by the "en" labels, each in key order "1" to n.
	 */
	public ArrayList ageLabels = new ArrayList();
	
	AbuseReportManager() {
	}

	@SuppressWarnings("resource")
	public static boolean showReportDialog(Activity context, ResultCallback callback) {
		boolean handled = false;
		AbuseReportManager abuseManager = instance;
		
		if (abuseManager.reasonTexts.size() > 0 && abuseManager.reasonKeys.size() > 0) {
			String[] reasonTexts = new String[abuseManager.reasonTexts.size()];
			for (int i = 0; i < abuseManager.reasonTexts.size(); i++) {
				reasonTexts[i] = (String) abuseManager.reasonTexts.get(i);
			}
			
			fentario.mchatcore.ui.dialog.DialogResult selectedIndex = new fentario.mchatcore.ui.dialog.DialogResult();
			int[] ids = {2010, -1}; 
			
			String title = TranslationManager.translate("举报原因");
			String positiveText = TranslationManager.translate("提交");
			String negativeText = TranslationManager.translate("取消");

			// Starts at 0 to match the item checked in setSingleChoiceItems, so pressing submit
			// without touching the list picks the first reason.
			selectedIndex.selectedIndex = 0;	
			AlertDialog abuseDialog;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			if(!StringUtil.isEmpty(title)) {
				builder.setTitle(title);
			}
			builder.setSingleChoiceItems(reasonTexts, 0, new fentario.mchatcore.ui.dialog.SingleChoiceClickListener(selectedIndex, positiveText, negativeText, callback, ids));
			if (positiveText != null) {
				builder.setPositiveButton(positiveText, new fentario.mchatcore.ui.dialog.FirstButtonListener(selectedIndex, callback, ids));
			}
			if (negativeText != null) {
				builder.setNegativeButton(negativeText, new fentario.mchatcore.ui.dialog.SecondButtonListener(selectedIndex, callback, ids));
			}
			abuseDialog = builder.create();
			abuseDialog.setCanceledOnTouchOutside(true);
			abuseDialog.show();
			handled = true;
		} else {
			// Showing nothing here lets a later call find the lists filled once the request's
			// callback has run.
			abuseManager.loadReasons();
		}
		return handled;
	}
	
	public final void loadReasons() {
		ClientIdListRequest req = new ClientIdListRequest(new AbuseIdListCallback(this));
		req.send();
	}
	
	/**
	 * Clearing first means empty input leaves all three lists empty; a JSON parse failure is only
	 * printed.
	 */
	final void parseReasons(String objString) {
		this.reasonKeys.clear();
		this.reasonTexts.clear();
		this.ageLabels.clear();
		
		if (!StringUtil.isEmpty(objString)) {
			try {
				JSONObject jobj = new JSONObject(objString);
				JSONObject idList = jobj.optJSONObject("idList");
				if (idList != null) {
					JSONObject abuseReport = idList.optJSONObject("abuseReportReason");
					if (abuseReport != null) {
						// current language first, then "cn", then "en"
						JSONObject i18n = abuseReport.optJSONObject(AppConfig.getPreferLocale().getLanguage());
						// Only the first locale block found is used, and keys are added in the
						// JSONObject's iteration order.
						if (i18n != null) {
							Iterator it = i18n.keys();
							while(it.hasNext()) {
								String key = (String)it.next();
								reasonKeys.add(key);
								String value = i18n.optString(key);
								reasonTexts.add(value);
							}
						} else {
							i18n = abuseReport.optJSONObject("cn");
							if (i18n != null) {
								Iterator it = i18n.keys();
								while(it.hasNext()) {
									String key = (String)it.next();
									reasonKeys.add(key);
									String value = i18n.optString(key);
									reasonTexts.add(value);
								}
							} else {
								i18n = abuseReport.optJSONObject("en");
								if (i18n != null) {
									Iterator it = i18n.keys();
									while(it.hasNext()) {
										String key = (String)it.next();
										reasonKeys.add(key);
										String value = i18n.optString(key);
										reasonTexts.add(value);
									}
								}
							}
						}
					}
					
					JSONObject age = idList.optJSONObject("age");
					if (age != null) {
						JSONObject i18n = age.optJSONObject("cn");
						if (i18n != null) {
							// Labels are read by the keys "1" to length. For {"1":"a","2":"b"}
							// this adds "a" then "b". A key missing from that range adds an empty
							// string through optString.
							int length = i18n.length();
							for (int i = 1; i <= length; i++) {
								String key = "" + i;
								String val = i18n.optString(key);
								ageLabels.add(val);
							}
						}
						// English labels are appended after any Chinese ones rather than replacing
						// them.
						i18n = age.optJSONObject("en");
						if (i18n != null) {
							int length = i18n.length();
							for (int i = 1; i <= length; i++) {
								String key = "" + i;
								String val = i18n.optString(key);
								ageLabels.add(val);
							}
						}
					}
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
