// Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: the map view. MapKit renders tiles
// natively, which can't run here; this view draws a plain grey area and moves its map's camera when the user
// drags it (the point under the finger follows the finger, at the scale the camera's zoom gives).
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapGestures;

public class MapView extends FrameLayout {
    private final Map map = new Map();
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public Map getMap() {
        return map;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                CameraPosition position = map.getCameraPosition();
                // Degrees per pixel at this zoom: the world is 256 * 2^zoom pixels wide.
                double degrees = 360.0 / (256.0 * Math.pow(2.0, position.getZoom()));
                Point target = position.getTarget();
                Point moved = new Point(
                    target.getLatitude() + (event.getY() - lastY) * degrees,
                    target.getLongitude() - (event.getX() - lastX) * degrees
                );
                lastX = event.getX();
                lastY = event.getY();
                MapGestures.drag(map, new CameraPosition(moved, position.getZoom(), position.getAzimuth(), position.getTilt()),
                    event.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
