/*
 * Touch handler on room spinners in MixedListAdapter that asks the listener for a refresh on every
 * touch event. Returning false leaves the event to the spinner, so its dropdown still opens.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements View.OnTouchListener
{
    final MixedListAdapter panel;

    PanelTouchListener(MixedListAdapter panel)
    {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if(this.panel.listener != null)
        {
            this.panel.listener.onRefreshRequested();
        }
        return false;
    }
}
