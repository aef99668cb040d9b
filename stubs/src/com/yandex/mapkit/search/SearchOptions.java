// Stand-in for Yandex MapKit search (com.yandex.mapkit.search), which no registry serves: what a search looks for.
package com.yandex.mapkit.search;

public class SearchOptions {
    private int searchTypes;

    public int getSearchTypes() {
        return searchTypes;
    }

    public void setSearchTypes(int searchTypes) {
        this.searchTypes = searchTypes;
    }
}
