// Stand-in for Google Play services maps: GoogleMap, a plain map that draws no tiles. Written from this
// project's calls. It keeps its markers, lines, overlays, camera, padding, UI settings and listeners. A
// camera update is applied at once; the camera listener and the update's callback are posted to the main
// looper (never called inline), then its tile overlays ask for the tiles in view on the map's tile thread;
// both are dropped once the map's view is destroyed.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final SupportMapFragment fragment;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Handler tileThread;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2.0f, 0.0f, 0.0f);
    /**
     * Stored only: every type draws nothing here, unlike the real map, which draws its tiles by
     * type.
     */
    private int mapType = 1;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
        HandlerThread thread = new HandlerThread("tiles");
        thread.start();
        tileThread = new Handler(thread.getLooper());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options, groundOverlays);
        groundOverlays.add(overlay);
        return overlay;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options, this, tileThread);
        tileOverlays.add(overlay);
        overlay.requestTiles();
        return overlay;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Uses the map view's size, or the screen's before the view is laid out. */
    public Projection getProjection() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        View view = fragment.getView();
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        return new Projection(camera.target, camera.zoom, metrics.density, width, height,
                paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * durationMs is ignored and the move is instant, where the real map animates over that time.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    /**
     * onFinish always follows and onCancel never comes, while the real map calls onCancel when
     * another camera move or a gesture stops the animation.
     */
    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        camera = update.change.apply(camera);
        final CameraPosition position = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null)
                    onCameraChangeListener.onCameraChange(position);
                if (callback != null)
                    callback.onFinish();
                for (TileOverlay overlay : tileOverlays)
                    overlay.requestTiles();
            }
        });
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /**
     * Kept but never called, as the marker-click listener is too: this map takes no taps, while
     * the real one reports them.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }
}
