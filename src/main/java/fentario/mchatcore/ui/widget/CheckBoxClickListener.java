/*
 * Toggles the wrapped checkbox on each click by passing the negation of its current checked field
 * to setChecked.
 */
package fentario.mchatcore.ui.widget;

import android.view.View;

final class CheckBoxClickListener
  implements View.OnClickListener
{
	final CheckBoxExpend checkBox;

	CheckBoxClickListener(CheckBoxExpend checkBoxExpend)
	{
		this.checkBox = checkBoxExpend;
	}

	@Override
	public final void onClick(View v)
	{
		checkBox.setChecked(!checkBox.checked);
	}
}
