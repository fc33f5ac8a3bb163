/*
 * When a crop choice is picked in the dialog, starts that choice's intent for a result with
 * request code 3.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

import java.util.ArrayList;

final class CropChoiceClickListener implements DialogInterface.OnClickListener
{
	final CropImageActivity activity;
	final ArrayList choices;

	CropChoiceClickListener(CropImageActivity activity,
			ArrayList choices)
	{
		this.activity = activity;
		this.choices = choices;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item)
	{
		// The dialog index is used directly as the index into choices, so both must list the
		// entries in the same order.
		activity.startActivityForResult(((CropChoiceItem) choices.get(item)).intent, 3);
	}

}
