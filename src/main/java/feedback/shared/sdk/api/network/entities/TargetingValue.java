/*
 * Wraps a single string, the value that a Trigger carries.
 */
package feedback.shared.sdk.api.network.entities;

public final class TargetingValue {
    private final String string;

    public TargetingValue(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
