// Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: why a map's camera moved.
package com.yandex.mapkit.map;

public enum CameraUpdateReason {
    GESTURES, APPLICATION
}
