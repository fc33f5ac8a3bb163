/*
 * Callback interface; implementers receive the checkbox instance together with a checked flag.
 */
package fentario.mchatcore.ui.widget;

public abstract interface CheckBoxExpendListener
{
  public abstract void onCheckChanged(CheckBoxExpend checkBox, boolean checked);
}
