/*
 * Receives the current input string; SpanTextWatcher calls it only when that string changes.
 */
package fentario.mchatcore.ui.widget;

public interface TextChangeListener {
    void onInputChanged(String input);
}
