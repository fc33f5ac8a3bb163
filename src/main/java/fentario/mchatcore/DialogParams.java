/*
 * Carries the context, title, message, two button labels and three listeners for one dialog, with
 * no behavior of its own. Neither constructor takes the listeners, so callers assign them to the
 * fields directly, and any field left unset stays null.
 */
package fentario.mchatcore;

import android.content.Context;
import android.content.DialogInterface;

final class DialogParams {
	Context context = null;
	String title = null;
	String message = null;
	String positiveLabel = null;
	String negativeLabel = null;
	DialogInterface.OnClickListener positiveListener = null;
	DialogInterface.OnClickListener negativeListener = null;
	DialogInterface.OnCancelListener cancelListener = null;
	
	public DialogParams(Context ctx, String title, String message) {
		this.context = ctx;
		this.title = title;
		this.message = message;
	}
	
	public DialogParams(Context ctx, String title, String message, String positiveLabel, String negativeLabel) {
		this.context = ctx;
		this.title = title;
		this.message = message;
		this.positiveLabel = positiveLabel;
		this.negativeLabel = negativeLabel;
	}
}
