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
    private final Timer timer = new Timer();

    public MyMapView(Context context, String apiKey) {
        super(context, apiKey);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            timer.schedule(new MapCenterTimerTask(this), 500L);
        }
        return super.onTouchEvent(event);
    }
}
