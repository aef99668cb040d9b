// Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: a map's camera, moved by the app or
// by the user's drag on its view, and the listeners that hear it move. It draws nothing.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import java.util.ArrayList;
import java.util.List;

public class Map {
    private final List<CameraListener> listeners = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0.0, 0.0), 10f, 0f, 0f);

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void move(CameraPosition position) {
        moveCamera(position, CameraUpdateReason.APPLICATION, true);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void removeCameraListener(CameraListener listener) {
        listeners.remove(listener);
    }

    void moveCamera(CameraPosition position, CameraUpdateReason reason, boolean finished) {
        cameraPosition = position;
        for (CameraListener listener : new ArrayList<>(listeners)) listener.onCameraPositionChanged(this, position, reason, finished);
    }
}
