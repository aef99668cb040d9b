/*
 * One condition of a scenario: TransformFrom names the page and field it refers to, and
 * TransformData holds the rule and values to test.
 */
package feedback.shared.sdk.api.network.entities;

public final class TransformCondition {
    private final TransformFrom from;
    private final TransformData transformData;

    public TransformCondition(TransformFrom from, TransformData transformData) {
        this.from = from;
        this.transformData = transformData;
    }

    public TransformFrom getFrom() {
        return from;
    }

    public TransformData getTransformData() {
        return transformData;
    }
}
