// Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: lets the stand-in map view move its
// map's camera as a gesture.
package com.yandex.mapkit.map;

public final class MapGestures {
    private MapGestures() {
    }

    public static void drag(Map map, CameraPosition position, boolean finished) {
        map.moveCamera(position, CameraUpdateReason.GESTURES, finished);
    }
}
