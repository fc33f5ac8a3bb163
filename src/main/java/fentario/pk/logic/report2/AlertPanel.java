package fentario.pk.logic.report2;

import android.os.Bundle;
import android.view.View;

/**
 * A full-size panel stacked by AlertPanelManager inside the in-game overlay; getType is the panel
 * id (1-9) openPanel and closePanel take.
 */
public interface AlertPanel {
    int getType();

    View getRootView();

    void onCreate(Bundle args);

    /** The panel is opened again while stacked, with new arguments. */
    void onRebind(Bundle args);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /** A tap on the panel area outside the panel's own views. */
    void onBack();

    /** The back key; false lets the manager close the panel. */
    boolean handleBackKey();
}
