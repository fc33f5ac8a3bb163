/*
 * Declares one callback that receives an int position when it changes.
 */
package fentario.mchatcore.ui.widget;

public interface IndexListener {
    void onPositionChanged(int position);
}
