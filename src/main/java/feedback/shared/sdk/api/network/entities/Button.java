/*
 * An immutable id and value for one button, both set once in the constructor.
 */
package feedback.shared.sdk.api.network.entities;

public final class Button {
    private final String id;
    private final String value;

    public Button(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
