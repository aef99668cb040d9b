// Stand-in for Yandex MapKit search (com.yandex.mapkit.search), which no registry serves: what suggestions look for.
package com.yandex.mapkit.search;

import com.yandex.mapkit.geometry.Point;

public class SuggestOptions {
    private int suggestTypes;
    private Point userPosition;

    public int getSuggestTypes() {
        return suggestTypes;
    }

    public void setSuggestTypes(int suggestTypes) {
        this.suggestTypes = suggestTypes;
    }

    public Point getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(Point userPosition) {
        this.userPosition = userPosition;
    }
}
