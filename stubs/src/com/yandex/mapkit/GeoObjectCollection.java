// Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: the places of a search answer.
package com.yandex.mapkit;

import java.util.List;

public class GeoObjectCollection {
    private final List<Item> children;

    public GeoObjectCollection(List<Item> children) {
        this.children = children;
    }

    public List<Item> getChildren() {
        return children;
    }

    public static class Item {
        private final GeoObject obj;

        public Item(GeoObject obj) {
            this.obj = obj;
        }

        public GeoObject getObj() {
            return obj;
        }
    }
}
