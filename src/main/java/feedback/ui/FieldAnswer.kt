/*
 * One field's answer: its chosen values and its matched scenario ids, both growable lists.
 */
package feedback.ui

data class FieldAnswer(
    val id: String,
    val type: ItemType,
    val values: MutableList<String> = arrayListOf(),
    val scenarioIds: MutableList<String> = arrayListOf()
)
