/*
 * Sends free-text feedback: the input is capped at 1000 characters, and the save item trims it,
 * checks that it is non-empty and that a network is available, then sends a ReportFeedbackRequest
 * with a 30 second timer. Progress and closing go through CallbackTask codes handled by
 * onResult(int, Object): 2000 shows a progress dialog, 2001 dismisses it, and 2002 clears the
 * input and finishes. Failure shows a toast and dismisses the dialog but keeps the text for
 * another try; success shows a toast, dismisses the dialog and closes the screen.
 */
package fentario.mchatcore.uinew;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.ReportFeedbackRequest;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class FeedbackActivity extends BaseActivityNew
		implements
			ResultCallback,
			ResponseCallback {

	private EditText feedbackInput;
	TextView indicatorView;

	private ProgressDialog feedbackProgressDialog;

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	public final void onResult(final int reqId, final int resultCode, final int code, final TimedRequest req) {
		ShellApp.showLongToast(TranslationManager.translate("失败"));
		new CallbackTask(this, 2001).post(null);
	}

	@Override
	public final void onResult(final int reqId, final int resultCode, final Object object, final TimedRequest req) {
		ShellApp.showLongToast(TranslationManager.translate("谢谢你的反馈。")); // Thanks
		new CallbackTask(this, 2001).post(null);
		// 2001 is posted before 2002 so the dialog is dismissed before the activity finishes.
		new CallbackTask(this, 2002).post(null);
	}

	@Override
	public final void onResult(final int id, final Object object) {
		switch (id) {
			case 2000 :
				feedbackProgressDialog = ProgressDialog.show(this, "", TranslationManager.translate("正在处理..."), true, false);
				break;
			case 2001 :
				if (feedbackProgressDialog != null) {
					feedbackProgressDialog.dismiss();
					feedbackProgressDialog = null;
				}
				break;
			case 2002 :
				feedbackInput.setText("");
				finish();
				break;
		}
	}


	@Override
	protected final void initViews(final Bundle savedInstanceState) {
		setContentView(LayoutRes.dj_pg_feedback);
		// The null checks mean the views, filter and watcher are set up only once per instance
		// even if initViews runs again.
		if (feedbackInput == null) {
			feedbackInput = (EditText) findViewById(ViewIds.edit_text);
			// 0xffffffff is opaque white in Android's ARGB colour format.
			feedbackInput.setTextColor(0xffffffff);
			feedbackInput.addTextChangedListener(new FeedbackTextWatcher(this));
			InputFilter[] filters = { new InputFilter.LengthFilter(1000) };
			feedbackInput.setFilters(filters);
		}

		if (indicatorView == null) {
			indicatorView = (TextView) findViewById(ViewIds.edit_indicator);
		}

		// Evaluated left to right as (1000 - length) + "", so an empty field shows "1000" and 250
		// characters show "750".
		indicatorView.setText(1000 - feedbackInput.getText().toString().length() + "");
	}

	@Override
	protected void onStart() {
		// Asks the window to show the soft keyboard whenever this screen becomes visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		super.onStart();
	}


	@Override
	protected final String getTitleText() {
		return TranslationManager.translate("反馈"); // Feedback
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
			// Trimming means input of only whitespace counts as empty.
			final String desc = feedbackInput.getText().toString().trim();
			if (StringUtil.isEmpty(desc)) {
				ShellApp.showLongToast(TranslationManager.translate("请输入反馈。"));
			} else {
				if (!StringUtil.isNetworkAvailable()) {
					ShellApp.showLongToast(TranslationManager.translate("没有网络"));
				} else {
					// The progress dialog is requested before the request starts; 30000L is the
					// timeout in milliseconds.
					new CallbackTask(this, 2000).post(null);
					ReportFeedbackRequest filter = new ReportFeedbackRequest(this, desc);
					filter.startTimer(30000L);
				}
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
