/*
 * Holds the answers from one page: its id, an int step, the list of FieldResult objects and an int
 * navigated. All four are set once in the constructor and returned unchanged; the list is kept as
 * the same reference.
 */
package feedback.shared.sdk.api.network.entities;

import java.util.List;

public final class PageResult {
    private final String pageId;
    private final int step;
    private final List<FieldResult> fields;
    private final int navigated;

    public PageResult(String pageId, int step, List<FieldResult> fields, int navigated) {
        this.pageId = pageId;
        this.step = step;
        this.fields = fields;
        this.navigated = navigated;
    }

    public String getPageId() {
        return pageId;
    }

    public int getStep() {
        return step;
    }

    public List<FieldResult> getFields() {
        return fields;
    }

    public int getNavigated() {
        return navigated;
    }
}
