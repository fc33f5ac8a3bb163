package fentario.mchatcore.ui;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

import java.util.Timer;

/**
 * A MapView that reports its centre to mapCenterListener once a drag has ended and the map has
 * settled (half a second after the finger is lifted).
 */
public class MyMapView extends MapView {
    OnMapCenterListener mapCenterListener;
    private Timer timer;

    public MyMapView(Context context, String apiKey) {
        super(context, apiKey);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && timer != null) {
            timer.schedule(new MapCenterTimerTask(this), 500L);
        }
        return super.onTouchEvent(event);
    }
}
