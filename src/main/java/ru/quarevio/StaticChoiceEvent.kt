package ru.quarevio

/** What a static choice question's rows report: a variant's free text typed, its box checked or the row clicked. */
sealed class StaticChoiceEvent : ControllerEvent {
    class TextChanged(val variantId: Int, val input: String) : StaticChoiceEvent()

    class CheckedChanged(val variantId: Int, val checked: Boolean, val input: String?) : StaticChoiceEvent()

    class Clicked(val variantId: Int, val checked: Boolean, val input: String?) : StaticChoiceEvent()
}
