package fentario.mchatcore.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

/**
 * Share-location screen: waits for the first location fix, centres the map on it, and looks up the
 * address of the map centre (again whenever the map is moved). OK returns RST_EXT_LOCATION,
 * RST_EXT_IMAGE_KEY and RST_EXT_ADDRESS.
 */
public class LocationActivity extends MapActivity implements ResultCallback, OnMapCenterListener {
    MyMapView mapView;
    MapController mapController;
    MyLocationOverlay myLocationOverlay;
    /** True until the first fix arrives or locating is cancelled. */
    boolean locating = true;
    private ProgressDialog progressDialog;
    private TextView tipText;
    private GeoLocationInfo current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mapView = new MyMapView(this, "");
        mapView.setId(ViewIds.mapView);
        mapView.mapCenterListener = this;
        root.addView(mapView);
        ImageView target = new ImageView(this);
        target.setId(ViewIds.pg_location_target);
        target.setImageResource(DrawableResources.location_icon);
        root.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tipText = new TextView(this);
        tipText.setId(ViewIds.pg_location_tip_str);
        root.addView(tipText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);

        mapController = mapView.getController();
        myLocationOverlay = new MyLocationOverlay(this, mapView);
        progressDialog = ProgressDialog.show(this, null, TranslationManager.translate("正在获取位置信息"), true, true,
                new LocationCancelListener(this));
        myLocationOverlay.enableMyLocation();
        myLocationOverlay.runOnFirstFix(new CenterOnLocationTask(this));
    }

    @Override
    protected void onDestroy() {
        myLocationOverlay.disableMyLocation();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    final void onMyLocationReady() {
        locating = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    final void onLocatingCanceled() {
        locating = false;
    }

    @Override
    public final void onCenterChanged(GeoPoint center) {
        new CallbackTask(this, 3305).post(center);
    }

    @Override
    public final void onResult(int code, Object result) {
        switch (code) {
            case 3305:
                GeoLocationInfo info = new GeoLocationInfo(this, (byte) 0);
                info.location = StringUtil.geoPointToLocation((GeoPoint) result);
                current = info;
                tipText.setText("");
                new ReverseGeocodeThread(this, info).start();
                break;
            case 3304:
                GeoLocationInfo geo = (GeoLocationInfo) result;
                if (geo == current) {
                    tipText.setText(geo.address != null ? geo.address : "");
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.dj_menu_ok, menu);
        menu.findItem(ViewIds.dj_menu_ok).setTitle(TranslationManager.translate("确定"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.dj_menu_ok && current != null) {
            Intent data = new Intent();
            data.putExtra("RST_EXT_LOCATION", (Location) current.location);
            data.putExtra("RST_EXT_IMAGE_KEY", 0L);
            data.putExtra("RST_EXT_ADDRESS", current.address);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
