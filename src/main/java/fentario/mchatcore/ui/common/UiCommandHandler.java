package fentario.mchatcore.ui.common;

import fentario.mchatcore.util.event.BaseComponent;

/**
 * Event component for UI-level notices; carries event 28, the count of new friend activities.
 */
public final class UiCommandHandler extends BaseComponent {
    private static UiCommandHandler instance;

    public static synchronized UiCommandHandler getInstance() {
        if (instance == null) {
            instance = new UiCommandHandler();
        }
        return instance;
    }
}
