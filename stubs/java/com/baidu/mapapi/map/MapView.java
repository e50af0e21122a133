// Stand-in for the map SDK's MapView (com.baidu.mapapi.map), a plain renderer: no map tiles, a
// background with a dot per marker, the location layer's point and the info window, placed by
// Web-Mercator projection around the map's centre at its zoom level. Tapping a dot clicks its marker.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Keeps one BaiduMap for the view's whole life and repaints from that map's centre, zoom, markers,
 * location data and info window on each onDraw; after onDestroy only the background is painted,
 * and the loop in onTouchEvent tests markers from last to first so the most recently added dot
 * wins a tap.
 */
public class MapView extends View {

    private static final int BACKGROUND = 0xFFF2EFE9;
    private static final int MARKER_COLOR = 0xFFE5413B;
    private static final int LOCATION_COLOR = 0xFF3385FF;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        map = new BaiduMap(this);
    }

    /**
     * The options are ignored in this stub, unlike the SDK, which applies them to the new map.
     */
    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub, unlike the SDK, which shows or hides the map's zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }


    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    /** Where a point lies in this view, or null when the map has no centre yet. */
    private PointF toScreen(LatLng point) {
        LatLng center = map.getCenter();
        if (center == null || point == null) {
            return null;
        }
        double scale = 256 * Math.pow(2, map.getZoom()) * density;
        double dx = (mercatorX(point.longitude) - mercatorX(center.longitude)) * scale;
        double dy = (mercatorY(point.latitude) - mercatorY(center.latitude)) * scale;
        return new PointF((float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + dy));
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        if (destroyed) {
            return;
        }
        float radius = 6 * density;
        MyLocationData location = map.getLocationData();
        if (map.isMyLocationEnabled() && location != null) {
            PointF p = toScreen(new LatLng(location.latitude, location.longitude));
            if (p != null) {
                paint.setColor(LOCATION_COLOR);
                canvas.drawCircle(p.x, p.y, radius, paint);
            }
        }
        paint.setColor(MARKER_COLOR);
        for (Marker marker : map.getMarkers()) {
            PointF p = toScreen(marker.getPosition());
            if (p != null) {
                canvas.drawCircle(p.x, p.y, radius, paint);
            }
        }
        InfoWindow window = map.getInfoWindow();
        if (window != null && window.getView() != null) {
            PointF p = toScreen(window.getPosition());
            if (p != null) {
                View view = window.getView();
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                canvas.save();
                canvas.translate(p.x - view.getMeasuredWidth() / 2f,
                        p.y - view.getMeasuredHeight() - window.getYOffset());
                view.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float reach = 16 * density;
            List<Marker> markers = map.getMarkers();
            for (int i = markers.size() - 1; i >= 0; i--) {
                PointF p = toScreen(markers.get(i).getPosition());
                if (p != null && Math.abs(p.x - event.getX()) <= reach && Math.abs(p.y - event.getY()) <= reach) {
                    map.performMarkerClick(markers.get(i));
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
