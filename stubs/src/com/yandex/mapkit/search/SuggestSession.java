// Stand-in for Yandex MapKit search (com.yandex.mapkit.search), which no registry serves: suggestions for typed
// text within a box, through SearchServer; a new request or reset drops the answer of the one before.
package com.yandex.mapkit.search;

import com.yandex.mapkit.SpannableString;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.runtime.Error;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class SuggestSession {
    private Session current;

    /**
     * The options are ignored in this stub, so the suggest types and the user position do not
     * narrow the answer, as they do in MapKit; only the text and the box are sent to the server.
     */
    public void suggest(String text, BoundingBox window, SuggestOptions options, SuggestListener listener) {
        reset();
        Map<String, String> query = new LinkedHashMap<>();
        query.put("text", text);
        if (window != null) {
            query.put("box", window.getSouthWest().getLatitude() + "," + window.getSouthWest().getLongitude() + ","
                + window.getNorthEast().getLatitude() + "," + window.getNorthEast().getLongitude());
        }
        Session session = new Session();
        current = session;
        SearchServer.ask(session, query, places -> {
            List<SuggestItem> items = new ArrayList<>();
            for (JSONObject place : places) {
                String name = place.optString("name");
                String description = place.optString("description");
                SuggestItem.Type type = "BUSINESS".equals(place.optString("type")) ? SuggestItem.Type.BUSINESS : SuggestItem.Type.TOPONYM;
                items.add(new SuggestItem(type, new SpannableString(name), new SpannableString(description),
                    description + ", " + name, name + ", " + description, place.optString("uri")));
            }
            listener.onResponse(items);
        }, listener::onError);
    }

    public void reset() {
        if (current != null) current.cancel();
        current = null;
    }

    public interface SuggestListener {
        void onResponse(List<SuggestItem> items);

        void onError(Error error);
    }
}
