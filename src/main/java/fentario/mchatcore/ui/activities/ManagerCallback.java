package fentario.mchatcore.ui.activities;

import fentario.mchatcore.util.event.EventHandler;

final class ManagerCallback implements EventHandler {

    final ActivitiesManager manager;

    ManagerCallback(ActivitiesManager activitiesmanager) {
        manager = activitiesmanager;
    }

	/**
	 * Starts or stops the periodic activities fetch for the given event.
	 */
    @Override
    public final void onEvent(Object obj, int event_id, Object... args) {
        // Event 1 with true does nothing. Event 1 with false and event 10 start polling, event 2
        // stops it, and other events are ignored.
        switch (event_id) {
        
        default:
            return;
        
        case 1:
            if ( ((Boolean) args[0]).booleanValue())
                break;
            // falls through when the flag is false
            
        case 10:
            manager.scheduleFetch();
            break;
            
        case 2:
            manager.cancelFetch();
            break;
        }
    }

}
