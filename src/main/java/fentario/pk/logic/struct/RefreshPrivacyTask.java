/*
 * Re-applies the group's privacy type to the dialog's control when run, after onCreate posts it.
 */
package fentario.pk.logic.struct;

final class RefreshPrivacyTask implements Runnable {
   final GroupSettingsDialog dialog;

   RefreshPrivacyTask(GroupSettingsDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      dialog.syncPrivacySelection();
   }
}
