package ru.quarevio

/** Where the tagged suggest question shows the server's hint on its pre-submitted answer. */
interface TaggedSuggestHintsTarget {
    fun setPreSubmitViewVisibility(isVisible: Boolean)
    fun setPreSubmitText(text: String?)
}
