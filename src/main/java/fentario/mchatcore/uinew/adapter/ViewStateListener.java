/*
 * Callback pair for a refresh request and a change of visibility, with the boolean giving the new
 * visibility.
 */
package fentario.mchatcore.uinew.adapter;

public interface ViewStateListener
{
    void onRefresh();
    void onVisibilityChanged(boolean visible);
}
