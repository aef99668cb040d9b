/*
 * Pairs a TransformRule with its array of string values. The array is returned as the same
 * reference that was stored.
 */
package feedback.shared.sdk.api.network.entities;

public final class TransformData {
    private final TransformRule rule;
    private final String[] value;

    public TransformData(TransformRule rule, String[] value) {
        this.rule = rule;
        this.value = value;
    }

    public TransformRule getRule() {
        return rule;
    }

    public String[] getValue() {
        return value;
    }
}
