/*
 * Reacts to each checkbox change reported to it by queuing message 2039 on the activity's handler,
 * to run one second later; the box and its new state are ignored.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ui.widget.CheckBoxExpend;
import fentario.mchatcore.ui.widget.CheckBoxExpendListener;

final class PrivacyCheckListener implements CheckBoxExpendListener
{
	final SettingPrivacyActivity activity;
	
	PrivacyCheckListener(SettingPrivacyActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onCheckChanged(CheckBoxExpend box, boolean isChecked)
	{
		// submit the privacy settings after a short delay
        activity.handler.sendEmptyMessageDelayed(2039, 1000L);
	}

}
