/*
 * Maps each RequestType ordinal to a switch case number: GET_CAMPAIGNS to 1, POST_VISITS to 2 and
 * POST_ANSWERS to 3. Every other constant keeps the default 0.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.RequestType;

public abstract class RequestTypeMapping {
    // Maps RequestType constants to switch case indices.
    public static final int[] $SwitchMap$feedback$shared$sdk$api$network$entities$RequestType;

    static {
        // The array is sized from RequestType at class load. Each assignment sits in its own try,
        // so a missing constant leaves its slot at 0 and does not stop the rest.
        int[] is = new int[RequestType.values().length];
        try {
            is[RequestType.GET_CAMPAIGNS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[RequestType.POST_VISITS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[RequestType.POST_ANSWERS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$feedback$shared$sdk$api$network$entities$RequestType = is;
    }
}
