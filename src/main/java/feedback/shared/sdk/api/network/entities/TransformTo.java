/*
 * The target of a transform: a TransformAction (show or transition), a TransformType from FIELD to
 * DEEPLINK, a string value, and QueryParams holding system and user lists. All four are set once
 * in the constructor and returned as stored.
 */
package feedback.shared.sdk.api.network.entities;

public final class TransformTo {
    private final TransformAction action;
    private final TransformType type;
    private final String value;
    private final QueryParams queryParams;

    public TransformTo(TransformAction action, TransformType type, String value, QueryParams queryParams) {
        this.action = action;
        this.type = type;
        this.value = value;
        this.queryParams = queryParams;
    }

    public TransformAction getAction() {
        return action;
    }

    public TransformType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public QueryParams getQueryParams() {
        return queryParams;
    }
}
