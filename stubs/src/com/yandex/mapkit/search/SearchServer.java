// Stand-in for Yandex MapKit search (com.yandex.mapkit.search), which no registry serves. MapKit's search asks
// Yandex's servers, which can't be had here: this stand-in asks the search server whose address the system
// property "yandex.mapkit.search" names (the backend stand-in serves one), off the main thread, and answers
// the listener on the main thread, as MapKit does. Without that property every search fails.
package com.yandex.mapkit.search;

import android.os.Handler;
import android.os.Looper;
import android.net.Uri;
import com.yandex.mapkit.GeoObject;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Geometry;
import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.Error;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

final class SearchServer {
    interface Answer {
        void onPlaces(List<JSONObject> places);
    }

    interface Failure {
        void onError(Error error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SearchServer() {
    }

    /** Asks the server with [query] and answers the places it finds, or the failure, on the main thread. */
    static void ask(Session session, Map<String, String> query, Answer answer, Failure failure) {
        Thread thread = new Thread(() -> {
            List<JSONObject> places = null;
            String problem;
            try {
                places = fetch(query);
                problem = null;
            } catch (Exception e) {
                problem = e.toString();
            }
            List<JSONObject> found = places;
            String message = problem;
            MAIN.post(() -> {
                if (session.isCancelled()) return;
                if (message == null) answer.onPlaces(found);
                else failure.onError(new SearchError(message));
            });
        }, "mapkit-search");
        thread.setDaemon(true);
        thread.start();
    }

    private static List<JSONObject> fetch(Map<String, String> query) throws Exception {
        String base = System.getProperty("yandex.mapkit.search");
        if (base == null || base.isEmpty()) throw new IllegalStateException("No MapKit search server here");
        Uri.Builder uri = Uri.parse(base).buildUpon();
        for (Map.Entry<String, String> entry : query.entrySet()) uri.appendQueryParameter(entry.getKey(), entry.getValue());
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) throw new IllegalStateException("Search server answered " + status);
            String text;
            try (InputStream input = connection.getInputStream()) {
                text = new String(input.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONArray items = new JSONArray(text);
            List<JSONObject> places = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) places.add(items.getJSONObject(i));
            return places;
        } finally {
            connection.disconnect();
        }
    }

    /** A place of the server's answer as MapKit's found object: its point and the box its span makes. */
    static GeoObject geoObject(JSONObject place) {
        double latitude = place.optDouble("latitude");
        double longitude = place.optDouble("longitude");
        double span = place.optDouble("span", 0.0);
        BoundingBox box = new BoundingBox(new Point(latitude - span / 2, longitude - span / 2), new Point(latitude + span / 2, longitude + span / 2));
        return new GeoObject(place.optString("name"), place.optString("description"),
            Collections.singletonList(Geometry.fromPoint(new Point(latitude, longitude))), box);
    }

    private static final class SearchError implements Error {
        private final String message;

        SearchError(String message) {
            this.message = message;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public String toString() {
            return message;
        }
    }
}
