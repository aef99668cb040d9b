/*
 * An immutable response holding a checkAttributes flag and a list of attribute names. The list is
 * kept as the same reference that was passed in.
 */
package feedback.shared.sdk.api.network.entities;

import java.util.List;

public final class CheckAttributesResponse {
    private final boolean checkAttributes;
    private final List<String> attributes;

    public CheckAttributesResponse(boolean checkAttributes, List<String> attributes) {
        this.checkAttributes = checkAttributes;
        this.attributes = attributes;
    }

    public boolean getCheckAttributes() {
        return checkAttributes;
    }

    public List<String> getAttributes() {
        return attributes;
    }
}
