/*
 * Immutable touch event for the event stream. It records the gesture kind, its touch points, the
 * touched view's class and title, two flags and the screen orientation. toJson adds these to the
 * object produced by getJsonObject and returns the result as a string.
 */
package pro.userx.streaming.events;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.userx.server.model.request.ScreenOrientation;

import ru.quarevio.TouchPoint;

import userx.TouchKind;

public class TouchStreamEvent extends BaseStreamEvent {

    private final TouchKind kind;
    /**
     * The list is kept by reference, so later changes to the caller's list show up in toJson
     * output.
     */
    private final List<TouchPoint> points;
    private final ScreenOrientation screenOrientation;
    private final String viewClass;
    private final String viewTitle;
    private final boolean unresponsive;
    private final boolean insideDynamicList;

    public TouchStreamEvent(
            long relativeSystemClock,
            TouchKind kind,
            List<TouchPoint> points,
            String viewClass,
            String viewTitle,
            boolean unresponsive,
            boolean insideDynamicList,
            ScreenOrientation screenOrientation
    ) {
        super(StreamEventType.TOUCH, relativeSystemClock);
        this.kind = kind;
        this.points = points;
        this.viewClass = viewClass;
        this.viewTitle = viewTitle;
        this.unresponsive = unresponsive;
        this.insideDynamicList = insideDynamicList;
        this.screenOrientation = screenOrientation;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject json = getJsonObject();
        json.put("kind", kind.name());
        JSONArray pointsJsonArray = new JSONArray();
        for (TouchPoint p : points) {
            JSONObject pointJson = new JSONObject();
            pointJson.put("x", p.x);
            pointJson.put("y", p.y);
            pointJson.put("tick", p.tick);
            pointsJsonArray.put(pointJson);
        }
        json.put("points", pointsJsonArray);
        if (!TextUtils.isEmpty(viewClass)) {
            json.put("viewClass", viewClass);
        }
        if (!TextUtils.isEmpty(viewTitle)) {
            json.put("viewTitle", viewTitle);
        }
        json.put("unresponsive", unresponsive);
        json.put("insideDynamicList", insideDynamicList);
        json.put("screenOrientation", screenOrientation.name());
        return json.toString();
    }

    public TouchKind getKind() {
        return kind;
    }

    public List<TouchPoint> getPoints() {
        return points;
    }

    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    public String getViewClass() {
        return viewClass;
    }

    public String getViewTitle() {
        return viewTitle;
    }

    public boolean isInsideDynamicList() {
        return insideDynamicList;
    }

    public boolean isUnresponsive() {
        return unresponsive;
    }
}
