/*
 * Holds one field's answer for sending: the field id, its values and its scenario ids.
 */
package feedback.shared.sdk.api.network.entities;

import feedback.ui.FieldAnswer;

import java.util.ArrayList;
import java.util.List;

public final class FieldResult {
    private final String fieldId;
    private final List<String> values;
    private final List<String> scenarioIds;

    public FieldResult(String fieldId, List<String> values, List<String> scenarioIds) {
        this.fieldId = fieldId;
        this.values = values;
        this.scenarioIds = scenarioIds;
    }

    /**
     * Copies the answer's values and scenario ids into new ArrayLists, so later changes to the
     * answer's lists don't reach this result and the result's own lists can be changed. A null
     * list from the answer would throw here.
     */
    public static FieldResult fromFeedbackFieldResult(FieldAnswer answer) {
        return new FieldResult(answer.getId(), new ArrayList<>(answer.getValues()), new ArrayList<>(answer.getScenarioIds()));
    }

    public String getFieldId() {
        return fieldId;
    }

    public List<String> getValues() {
        return values;
    }

    public List<String> getScenarioIds() {
        return scenarioIds;
    }
}
