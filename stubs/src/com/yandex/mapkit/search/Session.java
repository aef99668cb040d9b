// Stand-in for Yandex MapKit search (com.yandex.mapkit.search), which no registry serves: a running search.
package com.yandex.mapkit.search;

import com.yandex.runtime.Error;

public class Session {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    public interface SearchListener {
        void onSearchResponse(Response response);

        void onSearchError(Error error);
    }
}
