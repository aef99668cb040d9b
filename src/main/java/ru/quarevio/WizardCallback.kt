package ru.quarevio

/** The host's analytics of a slide's answers: typing begun, variants checked and unchecked. */
interface WizardCallback {
    fun onTypingBegin(questionId: Int, char: String, data: Map<String, String>)

    fun onVariantChecked(questionId: Int, variantId: Int, text: String?, data: Map<String, String>)

    fun onVariantUnchecked(questionId: Int, variantId: Int, text: String?, data: Map<String, String>)

    fun onSelectionChanged(selected: Boolean, data: Map<String, String>)
}
