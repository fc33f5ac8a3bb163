/*
 * Re-enables Linkifier when the message options dialog is cancelled, matching what an item click
 * does.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.util.Linkifier;

final class MessageOptionsCancelListener implements android.content.DialogInterface.OnCancelListener {
  @Override
  public final void onCancel(android.content.DialogInterface dialog) {
    Linkifier.enable();
  }
}
