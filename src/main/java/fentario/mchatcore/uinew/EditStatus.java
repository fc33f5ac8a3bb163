/*
 * Edits a status text passed in as the EXT_TEXT extra and saves it as the tagline of the self
 * contact. Saving copies the other fields from the cached self contact into a new UserInfo and
 * sends a SetProfileRequest with a 20 second timer while a progress indicator shows. The network
 * callbacks post CallbackTask code 2000 for success and 2001 for failure, and both land in
 * onResult(int, Object), which hides the progress and either returns the text to the caller with
 * RESULT_OK or shows a toast and stays open. No request id is kept, so each network callback
 * received is acted on.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.SetProfileRequest;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class EditStatus extends BaseActivityNew
		implements View.OnClickListener, ResultCallback, ResponseCallback {
	TextView indicatorView;
	EditText contentInput;
	ImageView clearButton;
	String initialText;

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	public final void onResult(
			final int reqId,
			final int resultCode,
			final int code,
			final TimedRequest req) {

		new CallbackTask(this , 2001).post(null);
	}

	@Override
	public final void onResult(
			final int reqId,
			final int resultCode,
			final Object object,
			final TimedRequest req) {
		new CallbackTask(this , 2000 ).post(null);

		// After posting the success code, the self contact is reloaded so the saved tagline is
		// picked up.
		ContactsManager.getInstance().loadSelfContact();
	}

	@Override
	public final void onResult(final int id, final Object object) {
		switch (id) {
			case 2000:
				hideProgress();
				Intent intent = new Intent();
				// The caller gets the edited text under the same EXT_TEXT key it used to pass in
				// the starting text.
				intent.putExtra("EXT_TEXT", contentInput.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 2001:
				hideProgress();
				ShellApp.showLongToast(
						TranslationManager.translate("保存失败，请稍后尝试。"));
				break;
		}
	}

	@Override
	protected final void initViews(final Bundle savedInstanceState) {
		setContentView(LayoutRes.dj_pg_edit_status);
		contentInput = (EditText) findViewById(ViewIds.edit_text);
	    contentInput.setHint(TranslationManager.translate("未填写"));
		indicatorView = (TextView) findViewById(ViewIds.edit_indicator);
		clearButton = (ImageView) findViewById(ViewIds.edit_clear);
		clearButton.setOnClickListener(this);

		contentInput.addTextChangedListener(new StatusTextWatcher(this));

		// With no extra the field starts empty and shows only the hint.
		initialText = getIntent().getStringExtra("EXT_TEXT");

		if (initialText != null) {
			contentInput.setText(initialText);
			int length = initialText.length();
			// The text is set again through setEmojiText, and the cursor is placed using the
			// length of the raw initial string.
			AppConfig.setEmojiText(this, contentInput, initialText);
			contentInput.setSelection(length);
		}
	}


	@Override
	protected final String getTitleText() {
		return TranslationManager.translate("个性签名"); // Status
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == ViewIds.edit_clear) {
			// The clear button only empties a field that has text.
			if (!StringUtil.isEmpty(contentInput.getText().toString())) {
				contentInput.setText("");
			}
		}else if(vid == 1){
			UserInfo selfContact = ContactsManager.getInstance().getContact(AppConfig.getAccountId());
			UserInfo updateInfo = new UserInfo(selfContact.userId, selfContact.name, selfContact.gender,
																			 selfContact.avatar, selfContact.getFullAvatar(), selfContact.countryId, contentInput.getText().toString(),
					3, selfContact.timestamp, selfContact.photoCount, selfContact.capabilities,
																			 selfContact.email);
			showProgress(TranslationManager.translate("保存中…"));
			SetProfileRequest request = new SetProfileRequest(this, updateInfo);
			request.startTimer(20000L);
		}

	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(MenuIds.dj_menu_ok, menu);
        menu.findItem(ViewIds.dj_menu_ok).setTitle(TranslationManager.translate("保存")); // OK
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.dj_menu_ok) {
        	// getContact's result is used directly, so the self contact must be in the contacts
        	// cache.
        	UserInfo selfContact = ContactsManager.getInstance().getContact(AppConfig.getAccountId());
        	// The tagline is the only field taken from the screen; apart from the constant 3,
        	// every other argument comes from the self contact.
        	UserInfo updateInfo = new UserInfo(selfContact.userId, selfContact.name, selfContact.gender,
        																		 selfContact.avatar, selfContact.getFullAvatar(), selfContact.countryId, contentInput.getText().toString(),
                    3, selfContact.timestamp, selfContact.photoCount, selfContact.capabilities,
        																		 selfContact.email);
        	// The constructor call sets no birthday, so it is copied here to send the current
        	// value along with the new tagline.
        	updateInfo.birthday = selfContact.birthday;
        	showProgress(TranslationManager.translate("保存中…"));
        	SetProfileRequest request = new SetProfileRequest(this, updateInfo);
        	request.startTimer(20000L);
            
        } else {
            // Items other than save go to the base class, which decides the return value.
            return super.onOptionsItemSelected(item);
        }
        return true;
       
    }
}
