package ru.quarevio

/** Opens the pickers through which a question's answers are chosen on the device. */
interface AnswerEditor {
    fun openFilePicker(questionId: Int, allowedFormats: List<String>, multiple: Boolean)

    fun openImagePicker(questionId: Int, multiple: Boolean)
}
