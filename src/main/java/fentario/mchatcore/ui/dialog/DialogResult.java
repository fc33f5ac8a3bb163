/*
 * Selection state shared by the button listeners and read when they are clicked.
 */
package fentario.mchatcore.ui.dialog;

public final class DialogResult
{
  public int selectedIndex = 0;
  Object data;

  public DialogResult()
  {
  }

  public DialogResult(byte unused)
  {
    this.data = null;
  }
}
