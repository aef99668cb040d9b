package feedback.ui

import feedback.shared.sdk.api.network.entities.Transform
import feedback.shared.sdk.api.network.entities.TransformAction
import feedback.shared.sdk.api.network.entities.TransformData
import feedback.shared.sdk.api.network.entities.TransformScenario

object TransformUtils {
    /**
     * The SHOW transforms that target the field.
     */
    fun transformsFor(transforms: Array<Transform>, field: BaseFieldComponent): List<Transform> =
        transforms.filter { it.to.action == TransformAction.SHOW && it.to.value == field.field.id }

    fun answersOf(fields: List<BaseFieldComponent>): List<FieldAnswer> = fields.map { it.answer }

    fun scenariosFor(transform: Transform, answers: List<FieldAnswer>): List<TransformScenario> =
        transform.scenarios.toList()

    /**
     * Each condition of the scenario with the answer of its source field; a field without an answer
     * gives an empty one.
     */
    fun pairsFor(scenario: TransformScenario, answers: List<FieldAnswer>): List<Pair<FieldAnswer, TransformData?>> =
        scenario.conditions.map { condition ->
            val answer = answers.firstOrNull { it.id == condition.from.field }
                ?: FieldAnswer(condition.from.field ?: "", ItemType.Comment)
            answer to condition.transformData
        }
}
