package feedback.ui

import androidx.compose.ui.geometry.Offset

fun FeedbackItem.itemType(): ItemType = type

fun FeedbackItem.validation(): FieldValidation? = textStyle

/**
 * One field of a page: its item, the user's answer, whether transforms show it and where it lies on
 * the page.
 */
abstract class BaseFieldComponent(val field: FeedbackItem) {
    val answer = FieldAnswer(field.id, field.type)
    var visible = true
    var revealed = false
    var position = Offset.Zero
    var requiredMarked = false
        private set

    /**
     * Marks the field as a required one still to fill.
     */
    fun setEnabled(enabled: Boolean) {
        requiredMarked = enabled
    }
}
