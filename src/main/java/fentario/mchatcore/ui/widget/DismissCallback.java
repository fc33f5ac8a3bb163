/*
 * Receives the list positions of rows removed by one finished swipe-dismiss batch.
 */
package fentario.mchatcore.ui.widget;

public interface DismissCallback {
    void onDismiss(int[] positions);
}
