package fentario.mchatcore.ui.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import fentario.mchatcore.ResultCallback;

public final class InputDialog
{
  int positiveButtonId = 0;
  int negativeButtonId = 0;
  public int extraId = 0;
  public CharSequence title;
  public EditText inputField = null;
  public DialogInterface.OnClickListener clickListener = new InputClickListener(this);
  WeakReference listenerRef;

  public InputDialog(ResultCallback callback, CharSequence title)
  {
    this.listenerRef = new WeakReference(callback);
    // Positive reports 3 and negative reports 11, each with the field text. inputField must be set
    // before a click.
    this.positiveButtonId = 3;
    this.negativeButtonId = 11;
    this.extraId = 0;
    this.title = title;
  }
}
