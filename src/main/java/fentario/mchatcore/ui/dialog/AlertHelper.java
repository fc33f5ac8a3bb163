/*
 * Builds two-button or three-button alert dialogs whose clicks and cancels become
 * ResultCallback.onResult calls, each with a caller-chosen id and a data object. The callback is
 * held weakly, so an owner that has been collected simply gets no result. The listeners call
 * release after the first event to drop the callback and the data. A helper therefore reports
 * once; a dialog shown after release produces no callbacks.
 */
package fentario.mchatcore.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.util.TranslationManager;

public final class AlertHelper
{
  public DialogInterface.OnClickListener clickListener = new AlertClickListener(this);
  public DialogInterface.OnCancelListener cancelListener = new AlertCancelListener(this);
  /**
   * Weak hold on the ResultCallback; null after release.
   */
  WeakReference listenerRef;
  /**
   * Result ids per button and for cancel; 0 silences that event.
   */
  int positiveButtonId = 0;
  int negativeButtonId = 0;
  int neutralButtonId = 0;
  int cancelButtonId = 0;
  Object data = null;

  public AlertHelper(ResultCallback callback, int positiveId, int negativeId, int neutralId, int cancelId, Object data)
  {
    this.listenerRef = new WeakReference(callback);
    this.positiveButtonId = positiveId;
    this.negativeButtonId = negativeId;
    this.neutralButtonId = neutralId;
    this.cancelButtonId = cancelId;
    this.data = data;
  }

  // Drops the callback and the data once the dialog is done
  static void release(AlertHelper helper)
  {
    if (helper.listenerRef != null)
    {
      helper.listenerRef.clear();
      helper.listenerRef = null;
    }
    helper.data = null;
  }

  public final void showAlert(Context context, String title, String message, String positiveText, String negativeText)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);
    // A null message and an empty message both end up as no message.
    if ((message != null) && (!message.equals("")))
      builder.setMessage(message);
    else
      builder.setMessage(null);
    // Missing labels fall back to translated defaults, so both buttons always appear.
    if (positiveText == null)
      positiveText = TranslationManager.translate("确定");
    builder.setPositiveButton(positiveText, this.clickListener);
    if (negativeText == null)
      negativeText = TranslationManager.translate("取消");
    builder.setNegativeButton(negativeText, this.clickListener);
    // A back press or an outside touch cancels the dialog and goes to cancelListener, which
    // reports cancelButtonId.
    builder.setOnCancelListener(this.cancelListener);
    AlertDialog alertDialog = builder.create();
    alertDialog.setCanceledOnTouchOutside(true);
    alertDialog.show();
  }

  public final void showAlertWithNeutral(Context context, String title, String message, String positiveText, String negativeText, String neutralText)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);
    if ((message != null) && (!message.equals("")))
      builder.setMessage(message);
    else
      builder.setMessage(null);
    if (positiveText == null)
      positiveText = TranslationManager.translate("确定");
    builder.setPositiveButton(positiveText, this.clickListener);
    if (neutralText != null)
      builder.setNeutralButton(neutralText, this.clickListener);
    if (negativeText == null)
      negativeText = TranslationManager.translate("取消");
    builder.setNegativeButton(negativeText, this.clickListener);
    // This variant cannot be cancelled and sets no cancel listener, so cancelButtonId is never
    // reported. The neutral button appears only when neutralText is non-null.
    builder.setCancelable(false);
    AlertDialog alertDialog = builder.create();
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.show();
  }
}
