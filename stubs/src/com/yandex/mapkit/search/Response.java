// Stand-in for Yandex MapKit search (com.yandex.mapkit.search), which no registry serves: a search answer.
package com.yandex.mapkit.search;

import com.yandex.mapkit.GeoObjectCollection;

public class Response {
    private final GeoObjectCollection collection;

    public Response(GeoObjectCollection collection) {
        this.collection = collection;
    }

    public GeoObjectCollection getCollection() {
        return collection;
    }
}
