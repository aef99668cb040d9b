package ru.quarevio

/** A view that shows word forms and redraws them when the dictionary changes. */
interface LexicalView {
    fun onLexicalFormChanged()
}
