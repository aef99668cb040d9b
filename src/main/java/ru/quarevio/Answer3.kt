package ru.quarevio

/** What a number question's fields report: the number committed, text typed, a unit chosen. */
sealed class Answer3 : ControllerEvent {
    class NumberChanged(val index: Int, val text: String) : Answer3()

    class TextTyped(val index: Int, val text: String) : Answer3()

    class UnitSelected(val index: Int, val unit: String) : Answer3()
}
