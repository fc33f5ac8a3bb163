/*
 * Keeps emoji spans applied to the InputDialog field while the user types, by rerunning
 * AppConfig.insertEmojiSpans after every change.
 */
package fentario.mchatcore.ui.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import fentario.mchatcore.AppConfig;

public final class InputTextWatcher
  implements TextWatcher
{
  final InputDialog owner;
  final Activity activity;

  public InputTextWatcher(InputDialog inputDialog, Activity activity)
  {
    this.owner = inputDialog;
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
    // The cursor offset is saved first and set back afterwards, so the caret stays put even if
    // span insertion moved it. owner.editText must be non-null whenever the text changes.
    int selectionStart = this.owner.editText.getSelectionStart();
    AppConfig.insertEmojiSpans(this.activity, editable, editable.toString());
    this.owner.editText.setSelection(selectionStart);
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }
}
