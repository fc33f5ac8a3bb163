/*
 * Handles a date picked for the profile birthday. The picked date is accepted only if it lies
 * before now; it is then shown as formatted text and stored on the activity, and otherwise a short
 * translated toast is shown and nothing changes.
 */
package fentario.mchatcore.uinew;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.TranslationManager;

final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener
{
	final EditProfileActivity activity;

	BirthdayDateSetListener(EditProfileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth)
	{
		Calendar c = Calendar.getInstance();
		// Calendar.set takes the same zero-based month the picker reports. The time of day keeps
		// the values from getInstance, so picking today gives an instant just before the later
		// currentTimeMillis check.
		c.set(year, monthOfYear, dayOfMonth);
		long date = c.getTimeInMillis();
		// a birthday must lie in the past
		if (date < System.currentTimeMillis())
		{
			activity.birthdayView.setText(ChatTimeFormatter.formatChineseDate(date));
			// The displayed text and the stored millis are set together, so they always describe
			// the same accepted date.
			activity.pickedBirthdayMillis = date;
		}
		else
			ShellApp.showShortToast(TranslationManager.translate("\u8bbe\u5b9a\u5931\u8d25\u3002\u8bf7\u68c0\u67e5\u4f60\u586b\u7684\u751f\u65e5\u3002"));
	}
}
