/*
 * Contract for the host that stacks setting panels. Panels call it to show loading and alerts,
 * open or close panels, go back and refresh. It also serves as a click listener, for example for
 * the create panel's cancel icon.
 */
package fentario.pk.logic.struct;

import android.view.View;

import fentario.mchatcore.ResultCallback;
import fentario.pk.logic.report2.AlertPanelManager;

public interface PanelHost extends View.OnClickListener {
    public void showLayout(int mode);

    public void showMessage(int type, Object... params);

    public void showLoading(String message);

    public void showAlert(String title, String subtitle, String[] texts, int[] actions, ResultCallback callback, Object... params);

    public void openPanel(BasePkSettingView panel);

    public void closeAll();

    public void onBack();

    public void refresh();

    AlertPanelManager getRootPanel();

    void pause();

    void resume();
}
