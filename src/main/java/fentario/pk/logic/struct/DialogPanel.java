/*
 * Base for overlay dialogs drawn into a caller's container. The constructor stores the container
 * and callback, then calls onCreateContent, so a subclass inflates its layout before its own field
 * initializers and constructor body run. show makes the container visible. dismiss hides it, lets
 * the subclass clear state in onRelease, empties it, and drops the container and callback. After
 * that, findView returns null and the panel cannot be shown again.
 */
package fentario.pk.logic.struct;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fentario.mchatcore.ResultCallback;

public abstract class DialogPanel {
    protected ResultCallback callback;
    private ViewGroup container;

    protected DialogPanel(ViewGroup container, ResultCallback callback) {
        this.container = container;
        this.callback = callback;

        onCreateContent();
    }

    protected abstract void onCreateContent();

    protected final void inflateContent(int layoutId) {
        // Whatever the container held is replaced, so a container holds one dialog at a time.
        container.removeAllViews();
        LayoutInflater.from(container.getContext()).inflate(layoutId, container, true);
    }

    protected final View findView(int id) {
        return container == null ? null : container.findViewById(id);
    }

    protected abstract void onRelease();

    protected final boolean isVisible() {
        return (container != null && container.getVisibility() == View.VISIBLE);
    }

    protected final void show() {
        if (container != null && container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public final void dismiss() {
        if (container != null && container.getVisibility() != View.GONE) {
            container.setVisibility(View.GONE);
        }
        // Runs while the container is still set, so subclasses can still look up their views here.
        onRelease();
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        callback = null;
    }
}
