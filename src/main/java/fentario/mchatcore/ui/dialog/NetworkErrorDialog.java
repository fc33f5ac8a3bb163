/*
 * Shows a non-cancelable alert with a translated title and message. The positive button calls
 * openNetworkSettings only when the one-argument constructor enabled it; otherwise it just closes
 * the dialog. The negative button appears only with a non-empty label and calls
 * StringUtil.closeApp. The built dialog is kept so dismiss can close it.
 */
package fentario.mchatcore.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public final class NetworkErrorDialog
{
  public AlertDialog dialog;
  public Context context;
  public String title;
  public String message;
  public String positiveText;
  public String negativeText;
  private boolean positiveEnabled = false;

  private DialogInterface.OnClickListener positiveListener = new NetworkPositiveListener(this);

  private DialogInterface.OnClickListener negativeListener = new NetworkNegativeListener(this);

  public NetworkErrorDialog(Activity activity)
  {
    this.context = activity;
    this.title = TranslationManager.translate("没有网络");
    this.message = TranslationManager.translate("请检查你的网络连接。");
    this.positiveText = TranslationManager.translate("确定");
    this.negativeText = TranslationManager.translate("取消");
    this.positiveEnabled = true;
  }

  /**
   * Leaves positiveEnabled false, so the positive button only dismisses the dialog.
   */
  public NetworkErrorDialog(Activity activity, String positiveText, String negativeText)
  {
    this.context = activity;
    this.title = TranslationManager.translate("没有网络");
    this.message = TranslationManager.translate("请检查你的网络连接。");
    this.positiveText = positiveText;
    this.negativeText = negativeText;
  }

  public final void show()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    builder.setTitle(this.title);
    builder.setMessage(this.message);
    // Not cancelable, so the dialog closes only through a button.
    builder.setCancelable(false);
    builder.setPositiveButton(this.positiveText, this.positiveEnabled ? this.positiveListener : null);
    if (!StringUtil.isEmpty(this.negativeText))
      builder.setNegativeButton(this.negativeText, this.negativeListener);
    this.dialog = builder.show();
  }

  public final void dismiss()
  {
    // Does nothing if show was never called.
    if (this.dialog != null)
      this.dialog.dismiss();
  }
}
