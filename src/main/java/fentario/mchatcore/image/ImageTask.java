/*
 * Base for tasks that carry one payload from a producer to code run later. Each post method stores
 * the result in payload and then hands the task to ShellApp.instance. execute, reached through
 * onResult, reads payload. onResult ignores its argument, so subclasses read payload, not data.
 */
package fentario.mchatcore.image;

import fentario.mchatcore.Callback;
import fentario.mchatcore.ShellApp;

public abstract class ImageTask implements Callback {
    protected Object payload = null;

    @Override
    public void reset() {
        payload = null;
    }

    public void onResult(Object data) {
        execute();
    }

    public abstract void execute();

    /**
     * Only this variant is synchronized, and only it passes resultObj along with the task. The
     * other three pass just the task, plus the delay where one is given.
     */
    public final synchronized void post(Object resultObj) {
        payload = resultObj;
        ShellApp.instance.sendPair(this, resultObj);
    }

    public final void postDelayed(Object resultObj, long delay) {
        payload = resultObj;
        ShellApp.instance.sendDelayed(this, delay);
    }

    public final void postToBackgroundDelayed(Object resultObj, long delay) {
        payload = resultObj;
        ShellApp.instance.postDelayedMessage(this, delay);
    }

    public final void postToBackground(Object resultObj) {
        payload = resultObj;
        ShellApp.instance.postMessage(this);
    }

}
