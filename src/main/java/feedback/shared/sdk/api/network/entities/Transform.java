/*
 * Links an array of TransformScenario objects to one TransformTo target. The array is returned as
 * the same reference that was stored.
 */
package feedback.shared.sdk.api.network.entities;

public final class Transform {
    private final TransformScenario[] scenarios;
    private final TransformTo to;

    public Transform(TransformScenario[] scenarios, TransformTo to) {
        this.scenarios = scenarios;
        this.to = to;
    }

    public TransformScenario[] getScenarios() {
        return scenarios;
    }

    public TransformTo getTo() {
        return to;
    }
}
