/*
 * Builds and handles a list dialog of actions for one chat message. createDialog shows the given
 * item labels, and a tap at position which maps to actionCodes[which]. Action code 0 copies the
 * message's preview text to the clipboard, and any other code is handed to the ResultCallback
 * together with the message. Both a tap and a cancel re-enable Linkifier.
 */
package fentario.mchatcore.message;

import android.app.AlertDialog;
import android.content.Context;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.util.Linkifier;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public final class MessageOptionsDialog implements android.content.DialogInterface.OnClickListener {
  private Context context = null;
  private ResultCallback listener = null;
  private ChatMessage message = null;
  private int[] actionCodes = null;

  private MessageOptionsDialog(Context context, ResultCallback listener, ChatMessage message, int[] actionCodes) {
    this.context = context;
    this.listener = listener;
    this.message = message;
    this.actionCodes = actionCodes;
    return;
  }

  /**
   * items and actionCodes are parallel arrays, so a label at index n triggers actionCodes[n].
   */
  public static AlertDialog createDialog(Context context, ResultCallback listener, ChatMessage message, String[] items, int[] actionCodes) {
    MessageOptionsDialog optionsDialog = new MessageOptionsDialog(context, listener, message, actionCodes);
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
    builder.setTitle(TranslationManager.translate("选择操作"));
    builder.setItems(items, optionsDialog);
    // Cancelling, which includes a touch outside as set below, also restores Linkifier.
    builder.setOnCancelListener(new MessageOptionsCancelListener());
    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  @Override
  public final void onClick(android.content.DialogInterface dialog, int which)
  {
    // Runs before any other check, so every click path restores Linkifier, including an
    // out-of-range one.
    Linkifier.enable();
    // A position outside actionCodes, such as a negative button index, does nothing except drop
    // the context.
    if ((which < 0) || (which >= this.actionCodes.length)) {
      this.context = null;
      return;
    }
    int i = this.actionCodes[which];
    switch (i) {
    case 0:
	if (this.message.getRecipientType() != ChatTarget.GROUP) {
        	if (this.message.getRecipientType() != ChatTarget.PRIVATE) {
        	}
	}
     	// An empty preview leaves the clipboard unchanged.
     	if (!StringUtil.isEmpty(this.message.getPreviewText())) {
      		ShellApp.getClipboardManager().setText(this.message.getPreviewText());
    	}
    	break;
    default:
    	// Every code other than 0 goes to the listener along with the message.
    	this.listener.onResult(i, this.message);
    }
    // The context is released after each handled click.
    this.context = null;
  }
}
