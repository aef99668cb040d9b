// Stand-in for Yandex MapKit search (com.yandex.mapkit.search), which no registry serves: makes search managers.
package com.yandex.mapkit.search;

import android.content.Context;

public class SearchFactory {
    private static final SearchFactory INSTANCE = new SearchFactory();

    public static void initialize(Context context) {
    }

    public static SearchFactory getInstance() {
        return INSTANCE;
    }

    public SearchManager createSearchManager(SearchManagerType type) {
        return new SearchManager();
    }
}
