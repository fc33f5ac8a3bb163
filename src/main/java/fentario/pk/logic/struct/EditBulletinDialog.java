/*
 * Edits a group chat's bulletin, capped at MAX_LEN characters. onCreate reads the group id from
 * its Bundle, fills the EditText with the current bulletin and attaches a BulletinTextWatcher,
 * which keeps the counter and hasText current and calls updateSaveButton. Saving closes at once
 * when the trimmed text is unchanged; otherwise it shows a waiting indicator and sends a
 * SetGroupChatProfileRequest. Both ResponseCallback methods relay the outcome through a
 * CallbackTask to BulletinResultListener, which resets the navigator and then alerts or closes the
 * panel.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.SetGroupChatProfileRequest;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.AlertPanel;
import fentario.pk.logic.report2.AlertPanelManager;

public final class EditBulletinDialog
	implements View.OnClickListener, ResponseCallback, AlertPanel
{
	/**
	 * Used both by the input length filter and by the watcher's remaining-character counter.
	 */
	static final int MAX_LEN = 150;
	
	/**
	 * These package-visible fields are read and written by BulletinTextWatcher and
	 * BulletinResultListener.
	 */
	Context context;
	AlertPanelManager navigator;
	private View rootView;
	/**
	 * The bulletin as loaded; onClick compares its trimmed form with the trimmed edit to skip
	 * needless saves.
	 */
	private String originalText;
	EditText editText;
	TextView indicator;
	private ImageView clearButton;
	private ImageView saveButton;
	boolean hasText = false;
	private GroupChat group;
	
	public EditBulletinDialog(Context activity, AlertPanelManager delegator)
	{
		context = activity;
		navigator = delegator;
	}
	
	final void updateSaveButton()
	{
		if (hasText)
		{
			saveButton.setEnabled(true);
		}
		else
		{
			saveButton.setEnabled(false);
		}
	}

	public final void dismiss()
	{
		navigator.closePanel(6);
	}

	private ResultCallback resultListener = new BulletinResultListener(this);

	/**
	 * Any failure, whatever its category, is relayed as 33554433; the success method below ignores
	 * the response and relays 33554432.
	 */
	@Override
	public final void onResult(int code, int category, int errCode, TimedRequest request)
	{
		CallbackTask task = new CallbackTask(resultListener, 33554433);
		task.post(null);
	}

	@Override
	public final void onResult(int code, int category, Object response, TimedRequest request)
	{
		CallbackTask task = new CallbackTask(resultListener, 33554432);
		task.post(null);
	}

	@Override
	public final void onCreate(Bundle params)
	{
		rootView = ShellApp.inflateLayout(LayoutRes.pk_dialog_edit_bulletin);
		
		View actionBar = rootView.findViewById(ViewIds.dialog_action_bar);
		actionBar.findViewById(ViewIds.dialog_back_image).setVisibility(View.VISIBLE);
		actionBar.findViewById(ViewIds.dialog_title_layout).setOnClickListener(this);
		((TextView) actionBar.findViewById(ViewIds.dialog_main_text)).setText(TranslationManager.translate("编辑公告"));
		
		saveButton = (ImageView) actionBar.findViewById(ViewIds.dialog_right_image);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setImageResource(DrawableResources.menu_icon_saveedit);
		saveButton.setOnClickListener(this);
		
		editText = (EditText) rootView.findViewById(ViewIds.edit_text);
		editText.setHint(TranslationManager.translate("未填写"));
		indicator = (TextView) rootView.findViewById(ViewIds.edit_indicator);
		clearButton = (ImageView) rootView.findViewById(ViewIds.edit_clear);
		clearButton.setOnClickListener(this);
		
		// The watcher is attached before setText below, so loading the current bulletin already
		// updates the counter and hasText.
		editText.addTextChangedListener(new BulletinTextWatcher(this));
		
		InputFilter[] filters = { new InputFilter.LengthFilter(MAX_LEN)	};
		editText.setFilters(filters);
		
		long groupId = params.getLong("EXT_GROUP_ID", -1);
		
		group = ChatManager.getInstance().getGroup(groupId);
		if (group == null)
		{
			dismiss();
			return;
		}
		originalText = group.bulletin;
		if (!StringUtil.isEmpty(originalText))
		{
			editText.setText(originalText);	
			// The caret is placed after the last character of the loaded bulletin, e.g. at 12 for
			// a 12-character text.
			int len = originalText.length();
			AppConfig.setEmojiText(context, editText, originalText);	
			editText.setSelection(len);
			hasText = true;
		}
		else
		{
			hasText = false;
		}
		updateSaveButton();
	}

	@Override
	public final View getRootView()
	{
		return rootView;
	}

	@Override
	public final void onRebind(Bundle arg0)
	{
	
	}

	@Override
	public final int getType()
	{
		return 6;
	}

	@Override
	public final void onResume()
	{
	}

	@Override
	public final void onStop()
	{
	}

	@Override
	public final void onPause()
	{
	}

	@Override
	public final void onStart()
	{
	}

	@Override
	public final void onDestroy()
	{
	}

	@Override
	public final void onBack()
	{
	}

	@Override
	public final boolean handleBackKey()
	{
		return false;
	}

	@Override
	public final void onClick(View v)
	{
	
		if (v.getId() == ViewIds.dialog_title_layout)
		{
			dismiss();
		}
		else if (v.getId() == ViewIds.edit_clear)
		{
			// Clearing goes through the watcher, which drops hasText and disables save.
			editText.setText("");
		}
		else if (v.getId() == ViewIds.dialog_right_image)
		{
			ShellApp.hideKeyboard(editText.getWindowToken());
			
			//	save the text
			String text = editText.getText().toString().trim();
			// Both sides are trimmed, so "Hi " edited to "Hi" closes without a request; with a
			// null original, any text is sent.
			if (originalText != null && originalText.trim().equals(text))
			{
				dismiss();
			}
			else
			{
				navigator.showWaiting(TranslationManager.translate("保存中…"));
				// The group's current name and chat type are resent alongside the new text; the
				// response arrives through the onResult methods above.
				SetGroupChatProfileRequest request = new  SetGroupChatProfileRequest(this, String.valueOf(group.getGroupId()), group.name, group.chatType, text);
				request.startTimer(20 * 1000);
			}
		}
	}
}
