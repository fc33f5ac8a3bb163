/*
 * Lets the floating settings panel tell its owner that silence, do-not-disturb or panel hiding
 * changed.
 */
package fentario.pk.logic.struct;

public interface FloatingSettingCallback {
   public void onSilenceToggled();
   public void onDisturbModeToggled();
   public void onHidePanel();
}
