/*
 * Close, tab switch by ordinal, and reset events, which NavigationListener maps onto the float
 * panel.
 */
package fentario.pk.ui;

public interface PanelCallbacks {

    void onClose();

    void onNavigate(int i);

    void onReset();
}
