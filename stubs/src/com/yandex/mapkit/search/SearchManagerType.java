// Stand-in for Yandex MapKit search (com.yandex.mapkit.search), which no registry serves: where a manager searches.
package com.yandex.mapkit.search;

public enum SearchManagerType {
    ONLINE, OFFLINE, COMBINED
}
