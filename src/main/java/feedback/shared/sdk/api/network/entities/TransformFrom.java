/*
 * Points at one field on one page by their string ids, set once and returned unchanged.
 */
package feedback.shared.sdk.api.network.entities;

public final class TransformFrom {
    private final String page;
    private final String field;

    public TransformFrom(String page, String field) {
        this.page = page;
        this.field = field;
    }

    public String getPage() {
        return page;
    }

    public String getField() {
        return field;
    }
}
