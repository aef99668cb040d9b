// Stand-in for Yandex MapKit search (com.yandex.mapkit.search), which no registry serves: the kinds of objects a
// search looks for, as bits of a mask.
package com.yandex.mapkit.search;

public enum SearchType {
    NONE(0), GEO(1), BIZ(2);

    public final int value;

    SearchType(int value) {
        this.value = value;
    }
}
