package fentario.mchatcore.ui.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import fentario.mchatcore.ResultCallback;

public final class InputDialog
{
  int positiveButtonId = 0;
  int negativeButtonId = 0;
  public int inputType = 0;
  public CharSequence defaultText;
  public EditText editText = null;
  public DialogInterface.OnClickListener clickListener = new InputClickListener(this);
  WeakReference listenerRef;

  public InputDialog(ResultCallback callback, CharSequence title)
  {
    this.listenerRef = new WeakReference(callback);
    // Positive reports 3 and negative reports 11, each with the field text. editText must be set
    // before a click.
    this.positiveButtonId = 3;
    this.negativeButtonId = 11;
    this.inputType = 0;
    this.defaultText = title;
  }
}
