/*
 * Listens for the cancel of a crop dialog. Its handler is empty, so a cancel adds nothing beyond
 * the dialog's own handling.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class CropCancelListener implements DialogInterface.OnCancelListener
{
	final CropImageActivity activity;

	CropCancelListener(CropImageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
	}

}
