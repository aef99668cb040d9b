package ru.quarevio

import ru.quarevio.android.wizard.api.objects.WizardFileType

/** The host's analytics of a slide's answers: typing begun, variants checked and unchecked, files opened, attached or refused. */
interface WizardCallback {
    fun onTypingBegin(questionId: Int, char: String, data: Map<String, String>)

    fun onVariantChecked(questionId: Int, variantId: Int, text: String?, data: Map<String, String>)

    fun onVariantUnchecked(questionId: Int, variantId: Int, text: String?, data: Map<String, String>)

    fun onSelectionChanged(selected: Boolean, data: Map<String, String>)

    fun onOpenFile(url: String, data: Map<String, String>)

    fun onFileError(text: String, type: WizardFileType, data: Map<String, String>)

    fun onFileAttached(type: WizardFileType, data: Map<String, String>)
}
