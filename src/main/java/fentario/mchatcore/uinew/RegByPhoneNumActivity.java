/*
 * Runs the phone-number registration screen: it picks a default country from several country
 * sources, checks the typed number against that country's pattern, asks the user to confirm, and
 * submitPhoneNumber then requests an SMS verification code and, on success, opens
 * VerifySmsCodeAutoActivity. Four resource arrays (names, dialing codes, number patterns, maximum
 * lengths) are read in parallel, and the selected position is kept as the Integer tag of
 * countryCodeText, which every later lookup reads back. Network replies, picker results and
 * internal steps arrive as numeric statuses in onResult or onActivityResult, with CallbackTask
 * reposting network outcomes as 8192 (sent) or 8193 (failed). A receiver registered in initViews
 * and unregistered in onDestroy listens for login success and connectivity changes.
 */
package fentario.mchatcore.uinew;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.image.CallbackTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class RegByPhoneNumActivity extends fentario.mchatcore.uinew.BaseActivityNew implements View.OnClickListener, TextView.OnEditorActionListener, fentario.mchatcore.ResultCallback {
	/**
	 * Progress dialog that can't be cancelled, shown while the code request is in flight;
	 * dismissLoading closes it and sets it to null on either outcome, 8192 or 8193.
	 */
	ProgressDialog codeRequestProgressDialog = null;
	
	TextView countryCodeText = null;
	Button nextButton = null;
	EditText phoneInput = null;

	/**
	 * Network error dialog, created on the first 8195 status and reused afterwards; shown while
	 * offline and dismissed on 8196 and in onStop.
	 */
	private fentario.mchatcore.ui.dialog.NetworkErrorDialog loadingDialog = null;
	private IntentFilter intentFilter = new IntentFilter();

	String titleText = "";
	/**
	 * Parallel arrays: index i of names, dialing codes, number patterns and maximum lengths
	 * describes the same country, so all four must have equal length; the null checks in initViews
	 * load each only once.
	 */
	String[] countryNames = null;
	int[] countryCodes = null;
	private String[] numberRegexes = null;
	int[] numberLengths = null;

	/**
	 * ISO codes reported by the country sources, passed to the country picker as its preferred
	 * list; a code can appear more than once because initViews adds entries in two passes.
	 */
	private ArrayList preferredCountries = new ArrayList();

	/**
	 * Pattern onClick validates against; it is always replaced together with the selection so it
	 * matches the tag of countryCodeText.
	 */
	private String currentNumberRegex = null;

	private BroadcastReceiver eventReceiver = new fentario.mchatcore.uinew.RegByPhoneNumReceiver(this);

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	protected final void initViews(Bundle b) {
		setContentView(fentario.mchatcore.LayoutRes.dj_reg_byphonenumber);
		titleText = fentario.mchatcore.util.TranslationManager.translate("手机号码");

		((TextView)findViewById(fentario.mchatcore.ViewIds.regLabelHint)).setText(fentario.mchatcore.util.TranslationManager.translate("选择你的国家，并输入你的电话号码"));

		countryCodeText = (TextView)findViewById(fentario.mchatcore.ViewIds.regCountryCode);
		countryCodeText.setOnClickListener(this);
		
		nextButton = (Button)findViewById(fentario.mchatcore.ViewIds.regButtonNext);
		nextButton.setText(fentario.mchatcore.util.TranslationManager.translate("下一步"));
		nextButton.setOnClickListener(this);
		
		phoneInput = (EditText)findViewById(fentario.mchatcore.ViewIds.regInputNumber);
		phoneInput.setHint(fentario.mchatcore.util.TranslationManager.translate("手机号码"));
		phoneInput.setSelection(phoneInput.getText().toString().length());
		phoneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		phoneInput.setOnEditorActionListener(this);
		phoneInput.addTextChangedListener(new RegPhoneNumberTextWatcher(this));

		if(phoneInput.getText().length() == 0) {
			nextButton.setEnabled(false);
		}
  		Resources res = getResources();
  		if (countryNames == null) countryNames = res.getStringArray(fentario.mchatcore.MiscRes.country_cnames);
  		if (countryCodes == null) countryCodes = res.getIntArray(fentario.mchatcore.MiscRes.countrycodes);
		if (numberRegexes == null) numberRegexes = res.getStringArray(fentario.mchatcore.MiscRes.country_number_regex);
		if (numberLengths == null) numberLengths = res.getIntArray(fentario.mchatcore.MiscRes.country_number_length);

		// Country sources in priority order; an empty result from any of them is skipped.
		CountryNameSource[] srcs = new CountryNameSource[]{
				new fentario.mchatcore.uinew.ConfigCountryResolver(this),
				new fentario.mchatcore.uinew.NetworkCountryResolver(this, res),
				new fentario.mchatcore.uinew.SimCountryResolver(this, res),
				new fentario.mchatcore.uinew.NullCountryResolver(this),
				new fentario.mchatcore.uinew.LocaleCountryResolver(this)
		};
		// First pass appends every non-empty code in source order.
		for (int i = 0; i < srcs.length; i ++) {
			String c = srcs[i].getIsoCountryCode();
			if (!fentario.mchatcore.util.StringUtil.isEmpty(c)) {
				preferredCountries.add(c);
			}
		}

		// default to the first country in the list
		countryCodeText.setText(countryNames[0] + " +" + countryCodes[0]);
		// The tag holds the selected index and is later cast back to Integer, so it must be set
		// before any click or picker result can arrive.
		countryCodeText.setTag(0);
		currentNumberRegex = numberRegexes[0];

		String mainCountryCode = null;
		// Second pass prepends each non-empty code and stops at the first one equal to an entry of
		// countryNames, selecting that country's text, tag, length limit and pattern; if none
		// matches, index 0 stays selected with no length filter and mainCountryCode stays null.
		for (int i = 0; i < srcs.length; i ++) {
			String c = srcs[i].getIsoCountryCode();
			if (!fentario.mchatcore.util.StringUtil.isEmpty(c)) {
				preferredCountries.add(0, c);
				// set default in number selection
				for (int j=0; j < countryNames.length; j++) {
					if (c.equals(countryNames[j])) {
						countryCodeText.setText(countryNames[j] + " +" + countryCodes[j]);
						countryCodeText.setTag(j);
						mainCountryCode = "+" + countryCodes[j];
						InputFilter[] FilterArray = new InputFilter[1];
						FilterArray[0] = new InputFilter.LengthFilter(numberLengths[j]);
						phoneInput.setFilters(FilterArray);

						currentNumberRegex = numberRegexes[j];

						// Pushing i past the end together with break leaves both loops.
						i = srcs.length;
						break;
					}
				}
			}
		}
		
		// register network event receiver
		intentFilter.addAction("fentario.mchatcore.ShellApp.on_reg_and_login_succeeded");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		try {
			registerReceiver(eventReceiver, intentFilter);
		} catch(Exception e) {e.printStackTrace();}

		// A number from AppConfig is used as is; only the device number below is trimmed.
		String number = fentario.mchatcore.AppConfig.getSourceKey();
		if (fentario.mchatcore.util.StringUtil.isEmpty(number)) {
			// remove country code
			number = fentario.mchatcore.util.TelephonyInfo.getInstance().getPhoneNumber();
			// With mainCountryCode "+44", "+44123" becomes "123"; with any other start, "00123"
			// becomes "123". Without a matched country the device number is kept unchanged.
			if (!fentario.mchatcore.util.StringUtil.isEmpty(number) && mainCountryCode != null) {
				if (number.startsWith(mainCountryCode)) {
					number = number.substring(mainCountryCode.length());
				} else {
					while (number.startsWith("0")) number = number.substring(1);
				}
			}
		}
		if (!fentario.mchatcore.util.StringUtil.isEmpty(number)) {
			phoneInput.setText(number);
			phoneInput.setSelection(phoneInput.getText().length());
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	protected final boolean shouldShowHomeUp() {
		return true;
	}

	/**
	 * When resId has bit 0x20000 set, the network error dialog is posted before the base class
	 * decides whether to finish.
	 */
	@Override
	protected final boolean shouldFinishFor(int resId) {
		if ((resId & 0x20000) == 0x20000) {
			showLoading();
		}
		return super.shouldFinishFor(resId);
	}

	@Override
	protected final String getTitleText() {
		return titleText;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Reply from the country picker started in onClick; a name not found in countryNames
			// falls back to index 0.
			case 8194:
					String countryCName = data.getStringExtra("EXT_SELECT_COUNTRY_C_NAME");
					int selectedIndex = 0;
					for (int i = 0; i < countryNames.length; i++) {
						if (countryCName.equals(countryNames[i])) {
							selectedIndex = i;
							break;
						}
					}
					countryCodeText.setText(countryNames[selectedIndex] + " +" + countryCodes[selectedIndex]);
					countryCodeText.setTag(selectedIndex);

					//reset the phone number input
					phoneInput.setText("");
					// The old number is cleared above so text typed for the previous country isn't
					// kept under the new country's length limit and pattern.
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(numberLengths[selectedIndex]);
					phoneInput.setFilters(FilterArray);

					currentNumberRegex = numberRegexes[selectedIndex];
				break;

			default:
				break;
			}
		}
	}

	@Override
	public final void onResult(int status, Object o) {
		switch (status) {
		// HTTP reply to the code request: parsing the body also stores session fields in
		// AppConfig, and the outcome is reposted as 8192 carrying the session id for status 200,
		// or 8193 for any other status.
		case 150:
			// parse extra info
			fentario.mchatcore.net.HttpTaskResponse resp = (fentario.mchatcore.net.HttpTaskResponse) o;
			String extrainfo = parseSessionResponse(resp.readBody());

			if (resp.statusCode == 200) {
				new CallbackTask(this, 8192).post(extrainfo);
			} else {
				new CallbackTask(this, 8193).post(null);
			}
			break;
		// Request failure is reposted as 8193.
		case 151:
			((fentario.mchatcore.net.FailureResult)o).exception.getMessage();
			fentario.mchatcore.AppConfig.isTestMode();
			new CallbackTask(this, 8193).post(null);
			break;


		// One dialog is reused: an existing one is dismissed and shown again, so repeated posts
		// don't stack dialogs.
		case 8195:
			if (loadingDialog == null) {
				loadingDialog = new fentario.mchatcore.ui.dialog.NetworkErrorDialog(this);
			} else {
				loadingDialog.dismiss();
			}
			loadingDialog.show();
			break;

		// Network is back: hide the error dialog and, only if no server config JSON is cached in
		// preferences, fetch it on a new thread.
		case 8196:
			if (loadingDialog != null) loadingDialog.dismiss();
			ServerConfig scfg = ServerConfig.getInstance();
			if (fentario.mchatcore.util.StringUtil.isEmpty(fentario.mchatcore.PreferenceUtil.getString(fentario.mchatcore.ShellApp.getInstance(), "KEY_SERVER_CONFIGS_JSON", ""))) {
				fentario.mchatcore.AppConfig.isTestMode();
				Thread thread = new Thread(new fentario.mchatcore.ServerConfigFetchTask(scfg));
				thread.start();
			}
			break;

		case 8192:
			dismissLoading();

			String extraInfo = (String)o;
			// A null or empty session id means the reply lacked one, so the user stays on this
			// screen with a toast.
			if (extraInfo == null || extraInfo.length() == 0) {
				fentario.mchatcore.ShellApp.showShortToast(fentario.mchatcore.util.TranslationManager.translate("失败! 请检查你的手机号码并重试。"));
				return;
			}

			int countryCodePos = (Integer)countryCodeText.getTag();
			int countryCode = countryCodes[countryCodePos];
			// A single leading 0 is dropped, as in onClick, and the number is recorded with its
			// dialing code in front, e.g. code 44 and input "0123" give "44123", for the limit
			// check in onClick.
			String rawNumber = phoneInput.getText().toString().startsWith("0") ? phoneInput.getText().toString().substring(1) : phoneInput.getText().toString();
			fentario.mchatcore.util.CodeLimitStore.getInstance().addPhoneNumber(this, String.valueOf(countryCode) + rawNumber);

			// finish removes this screen so leaving verification doesn't return here.
			startActivity(new Intent(fentario.mchatcore.ShellApp.getInstance(), VerifySmsCodeAutoActivity.class));
			finish();
			break;

		case 8193:
			dismissLoading();
			fentario.mchatcore.ShellApp.showShortToast(fentario.mchatcore.util.TranslationManager.translate("网络异常，验证手机号码失败。"));
			break;
		}
	}

	/**
	 * Returns the sessionId field, or null when the payload is null, the JSON can't be parsed or
	 * the key is absent. A parsed body also stores sessionId, SMSFormat and vCodeLength (default
	 * 4) in AppConfig, so every call has that side effect.
	 */
	protected static String parseSessionResponse(byte[] payload) {
		String sessionId = null;
		if (null != payload) {
			try {
				JSONObject result = new JSONObject(fentario.mchatcore.util.StringUtil.bytesToString(payload));
				sessionId = result.optString("sessionId", null);
				fentario.mchatcore.AppConfig.setExtraInfo(sessionId);

				fentario.mchatcore.AppConfig.setClientId(result.optString("SMSFormat", null));
				fentario.mchatcore.AppConfig.setSessionType(result.optInt("vCodeLength", 4));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sessionId;
	}

	/**
	 * Builds {"phoneNumber": countryCode + number, "resend": 1 or 0} and submits it signed to
	 * account/requestVcode; tag and rc are passed through so the reply reaches rc.
	 */
	protected static void requestVerificationCode(int tag, String countryCode,
			String number, boolean resend, fentario.mchatcore.ResultCallback rc) {
		JSONStringer s = new JSONStringer();
		try {
			s.object()
			.key("phoneNumber").value(countryCode + number)
			.key("resend").value((resend ? 1 : 0))
			.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		fentario.mchatcore.net.HttpManager.submitSigned(tag,
				fentario.mchatcore.ServerConfig.ApiUrls.baseUrl + "account/requestVcode", s.toString(), rc);
	}

	// sends the confirmed number for verification and remembers it
	void submitPhoneNumber(String number) {
		// The dialing code is sent without a plus sign, e.g. 44 and "123" give "44123".
		int countryCodePos = (Integer)countryCodeText.getTag();
		int countryCode = countryCodes[countryCodePos];
		requestVerificationCode(8192, String.valueOf(countryCode), number, false, this);
		codeRequestProgressDialog = ProgressDialog.show(this, "", fentario.mchatcore.util.TranslationManager.translate("正在处理..."), true, false);
		fentario.mchatcore.AppConfig.savePhoneNumber(countryNames[countryCodePos], countryCode, number);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == fentario.mchatcore.ViewIds.regButtonNext) {
			String rawNumber = phoneInput.getText().toString().startsWith("0") ? phoneInput.getText().toString().substring(1) : phoneInput.getText().toString();
			// find() succeeds if the pattern matches anywhere in the number, so only anchors in
			// the resource pattern force a whole-number match.
			java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(currentNumberRegex);
			java.util.regex.Matcher matcher = pattern.matcher(rawNumber);
			if (!matcher.find()) {
				fentario.mchatcore.ShellApp.showConfirmDialog(this, null, fentario.mchatcore.util.TranslationManager.translate("Please enter a valid phone number"),
						null, null);
				return;
			}

			int countryCodePos = (Integer)countryCodeText.getTag();
			int countryCode = countryCodes[countryCodePos];

			// Checked against the numbers recorded in the 8192 branch of onResult.
			if (fentario.mchatcore.util.CodeLimitStore.getInstance().isLimitReached(this)) {
				fentario.mchatcore.ShellApp.showConfirmDialog(this, "", fentario.mchatcore.util.TranslationManager.translate("Daily registration limit exceeded."), null, null);
				return;
			}

			// The user confirms "+code number"; both listeners receive the number already stripped
			// of its leading 0.
			fentario.mchatcore.ShellApp.showConfirmDialog(this, null,
					String.format(fentario.mchatcore.util.TranslationManager.translate("我们将使用手机号码:\n%s进行验证。"), "+" + String.valueOf(countryCode) + " " + rawNumber),
					new fentario.mchatcore.uinew.RegPhoneNumberRetryListener(this, rawNumber),
					new fentario.mchatcore.uinew.RegPhoneNumberDismissListener(this));
		} else if (v.getId() == fentario.mchatcore.ViewIds.regCountryCode) {
			Intent intent = new Intent(this, CountrySelectActivity.class);
			 //use extra for activity data passing
			intent.putExtra("EXT_PREFERED_COUNTRY_C_NAME_LIST", preferredCountries);
			int pickedCode = (Integer)countryCodeText.getTag();
			// Passes the numeric dialing code of the current selection, not its name.
			intent.putExtra("EXT_DEFAULT_COUNTRY_NAME", countryCodes[pickedCode]);
			startActivityForResult(intent, 8194);
		}
	}

	private void dismissLoading() {
		if (codeRequestProgressDialog != null) {
			codeRequestProgressDialog.dismiss();
			codeRequestProgressDialog = null;
		}
	}

	private void showLoading() {
		new CallbackTask(this, 8195).post(null);
	}

	@Override
	protected void onDestroy() {
		//unregister network event receiver
		try {
			// Mirrors the guarded registration in initViews; a failure here is likewise only
			// printed.
			unregisterReceiver(eventReceiver);
		} catch (Exception e) { e.printStackTrace(); }
		super.onDestroy();
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A hardware Enter key can report IME_ACTION_UNSPECIFIED, so both actions run the same
		// validation as the button, whether or not the button is enabled; returning false lets
		// default handling continue.
		if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
			onClick(nextButton);
		}
		return false;
	}
	
	@Override
	protected void onStart() {
		ConnectivityManager conn_manager = fentario.mchatcore.ShellApp.getConnectivityManager();
		NetworkInfo network = conn_manager.getActiveNetworkInfo();
		// The two checks are complementary: offline posts 8195 to show the network error dialog,
		// online posts 8196 to hide it and fetch config if needed.
		if(network == null || !network.isConnected()){
			showLoading();
		}
		if(network != null && network.isConnected()){
			new CallbackTask(this, 8196).post(null);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Dismissing here keeps the dialog from outliving the visible activity; onStart shows it
		// again when still offline.
		if (loadingDialog != null) loadingDialog.dismiss();
		super.onStop();
	}
}
