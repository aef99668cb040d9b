// Stand-in for Yandex MapKit search (com.yandex.mapkit.search), which no registry serves: searches a point, a
// place's uri and suggestions through SearchServer.
package com.yandex.mapkit.search;

import com.yandex.mapkit.GeoObjectCollection;
import com.yandex.mapkit.geometry.Point;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class SearchManager {

    /** The places at [point], nearest first. */
    public Session submit(Point point, Integer zoom, SearchOptions options, Session.SearchListener listener) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("lat", String.valueOf(point.getLatitude()));
        query.put("lon", String.valueOf(point.getLongitude()));
        return search(query, listener);
    }

    /** The place a suggestion's uri names. */
    public Session resolveURI(String uri, SearchOptions options, Session.SearchListener listener) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("uri", uri);
        return search(query, listener);
    }

    public SuggestSession createSuggestSession() {
        return new SuggestSession();
    }

    private Session search(Map<String, String> query, Session.SearchListener listener) {
        Session session = new Session();
        SearchServer.ask(session, query, places -> {
            List<GeoObjectCollection.Item> items = new ArrayList<>();
            for (JSONObject place : places) items.add(new GeoObjectCollection.Item(SearchServer.geoObject(place)));
            listener.onSearchResponse(new Response(new GeoObjectCollection(items)));
        }, listener::onSearchError);
        return session;
    }
}
