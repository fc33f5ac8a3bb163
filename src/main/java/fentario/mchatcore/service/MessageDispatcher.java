/*
 * Contract for adding and removing EventHandlers by integer type, with an init step and a
 * LoginManager getter.
 */
package fentario.mchatcore.service;

import fentario.mchatcore.f.session.LoginManager;
import fentario.mchatcore.util.event.EventHandler;

public interface MessageDispatcher {
    public void init();
    public void subscribe(int type, EventHandler task);
    public void unsubscribe(int type, EventHandler task);
    public LoginManager getDispatcher();
}
