/*
 * Names a scenario by id and holds its TransformCondition objects in an array returned by
 * reference.
 */
package feedback.shared.sdk.api.network.entities;

public final class TransformScenario {
    private final String id;
    private final TransformCondition[] conditions;

    public TransformScenario(String id, TransformCondition[] conditions) {
        this.id = id;
        this.conditions = conditions;
    }

    public String getId() {
        return id;
    }

    public TransformCondition[] getConditions() {
        return conditions;
    }
}
