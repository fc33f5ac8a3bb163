/*
 * Lazily created singleton, guarded by the synchronized getInstance, whose postEvent hands a
 * string to listeners as event 29.
 */
package fentario.mchatcore.f.events;

import fentario.mchatcore.util.event.BaseComponent;

public final class EventDispatcher extends BaseComponent {
  private static EventDispatcher instance;

  public static synchronized EventDispatcher getInstance() {
    if (instance == null) {
      instance = new EventDispatcher();
    }
    return instance;
  }

  public void postEvent(final String event) {
    dispatch(this, 29, event);
  }
}
