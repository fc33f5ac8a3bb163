/*
 * Adds a friend by phone number. Four resource arrays are read as parallel tables indexed by
 * country row, and the country label's tag holds the selected row, which also sets the input's
 * length limit and phoneRegex. On add, one leading zero is stripped, the number is checked against
 * phoneRegex, prefixed with the country code digits and handed to ContactsManager.lookupContact;
 * the outcome comes back to onResult as a code from 3000 to 3004. A progress dialog is shown and
 * dismissed through posted codes 8192 and 8193, and onStop also posts 8193.
 */
package fentario.mchatcore.uinew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MiscRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class AddPhoneFriendsByPhoneNumberActivity extends BaseActivityNew implements View.OnClickListener, TextView.OnEditorActionListener, ResultCallback {
	private TextView countryCodeLabel = null;
	Button addButton = null;
	private EditText phoneInput = null;

	/**
	 * Index i in each of these four arrays describes the same country, so the arrays must keep
	 * equal length and order in resources.
	 */
	private String[] countryNames = null;
	private int[] countryCodes = null;
	private String[] countryNumberRegexes = null;
	private int[] countryNumberLengths = null;
	private String phoneRegex = null;

	private ProgressDialog lookupProgressDialog = null;

	@Override
	protected final String getTitleText() {
		return TranslationManager.translate("通过手机号加朋友");
	}

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		this.setContentView(LayoutRes.dj_add_phone_friends_by_phone_number);
		phoneInput = (EditText) this.findViewById(ViewIds.addFriendsInputNumber);
		phoneInput.setHint(TranslationManager.translate("手机号码"));
		phoneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		phoneInput.setOnEditorActionListener(this);
		phoneInput.addTextChangedListener(new AddPhoneFriendsTextWatcher(this));
		countryCodeLabel = (TextView) this.findViewById(ViewIds.addFriendsLabelCountryCode);
		countryCodeLabel.setOnClickListener(this);

		addButton = (Button) this.findViewById(ViewIds.addFriends);
		addButton.setText(TranslationManager.translate("添加"));
		addButton.setOnClickListener(this);
		if (phoneInput.getText().length() == 0)
			addButton.setEnabled(false);

		Resources res = this.getResources();
		// Each array is loaded from resources only while it is still null.
		if (countryNames == null)
			countryNames = res.getStringArray(MiscRes.country_cnames);
		if (countryCodes == null)
			countryCodes = res.getIntArray(MiscRes.countrycodes);
		if (countryNumberRegexes == null)
			countryNumberRegexes = res.getStringArray(MiscRes.country_number_regex);
		if (countryNumberLengths == null)
			countryNumberLengths = res.getIntArray(MiscRes.country_number_length);

		// The configured country name picks the starting row, and that row's regex becomes
		// phoneRegex. Without a match the first row stays selected.
		countryCodeLabel.setText(countryNames[0] + " +" + countryCodes[0]);
		countryCodeLabel.setTag(0);
		phoneRegex = countryNumberRegexes[0];
		String countryName = AppConfig.getSourceUrl();
		// With no match, row 0 stays selected and the input gets no length filter.
		for (int i = 0; i < countryNames.length; i++) {
			if (countryName.equals(countryNames[i])) {
				countryCodeLabel.setText(countryNames[i] + " +" + countryCodes[i]);
				countryCodeLabel.setTag(i);
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(countryNumberLengths[i]);
				phoneInput.setFilters(FilterArray);
				phoneRegex = countryNumberRegexes[i];
				break;
			}
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.addFriends) {
			if (StringUtil.isNetworkAvailable()) {
				String number = phoneInput.getText().toString();
				// One leading zero is dropped, so "0812345678" becomes "812345678"; a second zero
				// would stay.
				if (phoneInput.getText().toString().startsWith("0")) {
					number = phoneInput.getText().toString().substring(1);
				}
				Pattern pattern = Pattern.compile(phoneRegex);
				Matcher matcher = pattern.matcher(number);
				// find() accepts a match anywhere in the number unless the country regex is
				// anchored.
				if (matcher.find()) {
					int code = (Integer) countryCodeLabel.getTag();
					// The prefix is the bare code digits with no plus sign, so code 65 and
					// "81234567" give "6581234567".
					number = String.valueOf(countryCodes[code]) + number;
					// The progress dialog (8192) is posted only when lookupContact returns
					// true. Outcomes are handled as codes 3000 to 3004 in onResult, each of which
					// posts 8193 to dismiss it.
					if (ContactsManager.getInstance().lookupContact(this, number))
						new CallbackTask(this, 8192).post(null);
				} else {
					ShellApp.showConfirmDialog(this, null, TranslationManager.translate("Please enter a valid phone number"), null, null);
				}
			} else {
				ShellApp.showLongToast(TranslationManager.translate("没有网络"));
			}
		} else if (v.getId() == ViewIds.addFriendsLabelCountryCode) {
			Intent intent = new Intent(this, CountrySelectActivity.class);
			int index = (Integer) countryCodeLabel.getTag();
			// The extra named as a country name carries the integer code of the selected row.
			intent.putExtra("EXT_DEFAULT_COUNTRY_NAME", countryCodes[index]);
			this.startActivityForResult(intent, 8194);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 8194:
					// The returned name is matched against countryNames; with no match the index
					// stays 0 and the first country is selected.
					String country_code = data.getStringExtra("EXT_SELECT_COUNTRY_C_NAME");
					int index = 0;
					for (int i = 0; i < countryNames.length; i++) {
						if (country_code.equals(countryNames[i])) {
							index = i;
							break;
						}
					}
					countryCodeLabel.setText(countryNames[index] + " +" + countryCodes[index]);
					countryCodeLabel.setTag(index);
					// The input is cleared before the new length filter applies, so text typed for
					// the old country does not carry over.
					phoneInput.setText("");
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(countryNumberLengths[index]);
					phoneInput.setFilters(FilterArray);
					phoneRegex = countryNumberRegexes[index];
					break;
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// The keyboard's Next action is routed to the same handler as the add button.
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			onClick(addButton);
			return true;
		}
		return false;
	}

	@Override
	protected void onStart() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		super.onStart();
	}

	@Override
	public final void onResult(int wParam, Object lParam) {
		switch (wParam) {
			case 8192:
				// The dialog is indeterminate and not cancelable, so it stays until code 8193
				// dismisses it.
				lookupProgressDialog = ProgressDialog.show(AddPhoneFriendsByPhoneNumberActivity.this, "", TranslationManager.translate("正在处理..."), true, false);
				break;
			case 8193:
				// The null check makes repeated 8193 posts harmless, such as one from a result
				// followed by one from onStop.
				if (lookupProgressDialog != null) {
					lookupProgressDialog.dismiss();
					lookupProgressDialog = null;
				}
				break;
			case 3000:
				new CallbackTask(this, 8193).post(null);
				if (lParam != null && lParam instanceof UserInfo) {
					final UserInfo user = (UserInfo) lParam;
					// The dialog shows the typed number formatted with a space, such as "+65
					// 81234567", and its listener receives the returned user.
					ShellApp.showConfirmDialog(this, null, String.format(TranslationManager.translate("成功添加%s为好友"), formatPhoneNumber(true)), new AddFriendDialogListener(this, user), null);
				}
				break;
			case 3001:
				new CallbackTask(this, 8193).post(null);
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("Please enter a valid phone number"), null, null);
				break;
			case 3002:
				new CallbackTask(this, 8193).post(null);
				// A number that is not yet a user gets an invite offer, handled by
				// InviteSmsClickListener, with PhoneFriendsDialogListener on the other button.
				ShellApp.showConfirmDialogWithLabels(this, "", String.format(TranslationManager.translate("%s is not a Deja User"), formatPhoneNumber(true)), new InviteSmsClickListener(this), new PhoneFriendsDialogListener(this), TranslationManager.translate("邀请"), null);
				break;
			// Code 3003 only dismisses the progress dialog and shows nothing.
			case 3003:
				new CallbackTask(this, 8193).post(null);
				break;
			case 3004:
				new CallbackTask(this, 8193).post(null);
				if (lParam != null && lParam instanceof UserInfo) {
					UserInfo user = (UserInfo) lParam;
					ShellApp.showConfirmDialog(this, null, String.format(TranslationManager.translate("%s已经是你的朋友"), formatPhoneNumber(true)), new PhoneFriendChatListener(this, user), null);
				}
				break;
		}
	}

	@Override
	protected void onStop() {
		// Dismissing on stop keeps the lookup dialog from staying open when the screen leaves
		// view.
		new CallbackTask(this, 8193).post(null);
		super.onStop();
	}

	// Builds "+<country code>[ ]<number>" without the leading trunk zero.
	String formatPhoneNumber(boolean useBlank) {
		// Reads the current input and selected row on each call, so after a country change the
		// result reflects the new state. Row code 65 and input "081234567" give "+65 81234567"
		// with the blank and "+6581234567" without it.
		String phoneNumber = phoneInput.getText().toString();
		if (phoneInput.getText().toString().startsWith("0")) {
			phoneNumber = phoneInput.getText().toString().substring(1);
		}
		int tag = (Integer) countryCodeLabel.getTag();
		int code = countryCodes[tag];
		return "+" + String.valueOf(code) + (useBlank ? " " : "") + phoneNumber;
	}
}
