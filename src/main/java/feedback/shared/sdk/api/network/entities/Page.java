/*
 * Identifies one campaign page by id and, through PageType, marks it as regular or last.
 */
package feedback.shared.sdk.api.network.entities;

public final class Page {
    private final String id;
    private final PageType type;

    public Page(String id, PageType type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public PageType getType() {
        return type;
    }
}
