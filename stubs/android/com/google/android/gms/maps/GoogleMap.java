// Stand-in for Google Maps' map, whose renderer needs Play services. It keeps what the app gives it (markers, lines,
// camera bounds, map type) and draws that plainly in its view: a background colour per map type, the lines, each
// marker's icon (or a red dot) standing on its position, and the title and snippet of the marker whose info window is
// shown. A tap on a marker shows its info window; a tap elsewhere hides it. The map counts as loaded once its view is
// laid out.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final int[] mapTypeColors = {Color.WHITE, 0xFFF2EFE9, 0xFF1E3A28, 0xFFD8E2C0, 0xFF34503C};

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private LatLngBounds cameraBounds;
    private int cameraPadding;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedCallback mapLoadedCallback;
    private Marker infoWindowMarker;
    final View view;

    GoogleMap(Context context) {
        view = new MapView(context);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Returns nothing, unlike Google Maps' addPolyline, which returns the Polyline so it can be
     * changed or removed later.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        view.invalidate();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The callback runs once, after the view's next layout (or soon, when it is laid out already). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (view.isLaidOut())
            view.post(this::mapLoaded);
    }

    public void animateCamera(CameraUpdate update) {
        // Takes the bounds and padding at once, with no animation and at any time. Google Maps
        // animates the move, and it throws on a newLatLngBounds update made before the map is laid
        // out, since the map's size is still zero then.
        cameraBounds = update.bounds;
        cameraPadding = update.padding;
        view.invalidate();
    }

    /** As with Google Maps, it needs a location permission. The plain map draws no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Not in Google Maps: the markers added, in order. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Not in Google Maps: the lines added, in order. */
    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    /** Not in Google Maps: the bounds of the last camera move, or null before one. */
    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }

    /** Called by Marker. The adapter's own window or contents view is asked for, but the plain map draws the default one. */
    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null)
            infoWindowAdapter.getInfoContents(marker);
        view.invalidate();
    }

    /** Called by Marker. */
    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            view.invalidate();
        }
    }

    /** Called by Marker: the marker whose info window is shown, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    private void mapLoaded() {
        OnMapLoadedCallback callback = mapLoadedCallback;
        mapLoadedCallback = null;
        if (callback != null)
            callback.onMapLoaded();
    }

    private class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private double centerLatitude, centerLongitude, longitudeScale, scale;

        MapView(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            mapLoaded();
        }

        /**
         * Fits the camera bounds (before any camera move, all markers and lines) into the view, north up, with
         * longitudes shrunk by the cosine of the middle latitude. Returns false when there is nothing to fit.
         */
        private boolean project() {
            LatLngBounds bounds = cameraBounds;
            int padding = cameraPadding;
            // With no camera move yet, the view fits whatever was added. Google Maps instead
            // starts at its default camera, whatever markers and lines there are.
            if (bounds == null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                int count = markers.size();
                for (Marker marker : markers)
                    builder.include(marker.getPosition());
                for (PolylineOptions line : polylines) {
                    count += line.getPoints().size();
                    for (LatLng point : line.getPoints())
                        builder.include(point);
                }
                if (count == 0)
                    return false;
                bounds = builder.build();
                padding = (int) (32 * density);
            }
            padding = Math.min(padding, Math.min(getWidth(), getHeight()) / 4);
            centerLatitude = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
            centerLongitude = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
            longitudeScale = Math.cos(Math.toRadians(centerLatitude));
            double width = Math.max((bounds.northeast.longitude - bounds.southwest.longitude) * longitudeScale, 1e-6);
            double height = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
            scale = Math.min((getWidth() - 2 * padding) / width, (getHeight() - 2 * padding) / height);
            return true;
        }

        private float x(LatLng point) {
            return (float) (getWidth() / 2.0 + (point.longitude - centerLongitude) * longitudeScale * scale);
        }

        private float y(LatLng point) {
            return (float) (getHeight() / 2.0 - (point.latitude - centerLatitude) * scale);
        }

        private Bitmap icon(Marker marker) {
            return marker.getIcon() == null ? null : marker.getIcon().getBitmap();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(mapTypeColors[mapType]);
            if (!project())
                return;
            for (PolylineOptions line : polylines) {
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                List<LatLng> points = line.getPoints();
                for (int i = 1; i < points.size(); i++)
                    canvas.drawLine(x(points.get(i - 1)), y(points.get(i - 1)), x(points.get(i)), y(points.get(i)), paint);
            }
            for (Marker marker : markers) {
                float x = x(marker.getPosition()), y = y(marker.getPosition());
                Bitmap icon = icon(marker);
                if (icon != null) {
                    canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(x, y, 8 * density, paint);
                }
            }
            if (infoWindowMarker != null) {
                Bitmap icon = icon(infoWindowMarker);
                float x = x(infoWindowMarker.getPosition()), y = y(infoWindowMarker.getPosition()) - (icon == null ? 12 * density : icon.getHeight());
                String title = String.valueOf(infoWindowMarker.getTitle()), snippet = infoWindowMarker.getSnippet() == null ? "" : infoWindowMarker.getSnippet();
                float half = Math.max(paint.measureText(title), paint.measureText(snippet)) / 2 + 4 * density, line = paint.getTextSize() * 1.2f;
                paint.setColor(Color.WHITE);
                canvas.drawRect(x - half, y - 2.2f * line, x + half, y + line / 2, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(title, x, y - line, paint);
                canvas.drawText(snippet, x, y, paint);
            }
        }

        /** A tap within the drawn icon (or 24dp of a dot) shows that marker's info window. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch is consumed but only a finished tap acts: there is no pan, zoom or
            // rotate gesture. Google Maps moves with drags and pinches by default.
            if (event.getAction() != MotionEvent.ACTION_UP || !project())
                return true;
            Marker tapped = null;
            double nearest = Double.MAX_VALUE;
            for (Marker marker : markers) {
                Bitmap icon = icon(marker);
                float half = icon == null ? 0 : icon.getHeight() / 2f;
                double distance = Math.hypot(x(marker.getPosition()) - event.getX(), y(marker.getPosition()) - half - event.getY());
                if (distance < Math.max(half, 24 * density) && distance < nearest) {
                    nearest = distance;
                    tapped = marker;
                }
            }
            // No camera move follows the tap, and no marker-click listener exists here; by default
            // Google Maps also centres the camera on the tapped marker.
            if (tapped != null)
                tapped.showInfoWindow();
            else if (infoWindowMarker != null)
                infoWindowMarker.hideInfoWindow();
            return true;
        }
    }
}
