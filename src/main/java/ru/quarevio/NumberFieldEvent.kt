package ru.quarevio

/** What a number question's fields report: the number committed (also as a pair's field is left), text typed, a unit chosen. */
sealed class NumberFieldEvent : ControllerEvent {
    open class NumberChanged(val index: Int, val text: String) : NumberFieldEvent()

    open class TextTyped(val index: Int, val text: String) : NumberFieldEvent()

    /** Text typed in one field of a pair (its index the field's), taken as typed. */
    class TextChanged(inputId: Int, text: String) : TextTyped(inputId, text)

    /** A field of a pair left: its number is committed. */
    class FocusLost(inputId: Int, value: String) : NumberChanged(inputId, value)

    class UnitSelected(val index: Int, val unit: String) : NumberFieldEvent()
}
