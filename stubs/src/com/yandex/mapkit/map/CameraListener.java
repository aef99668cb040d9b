// Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: hears a map's camera move.
package com.yandex.mapkit.map;

public interface CameraListener {
    void onCameraPositionChanged(Map map, CameraPosition cameraPosition, CameraUpdateReason reason, boolean finished);
}
