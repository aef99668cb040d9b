package ru.quarevio

/** Opens the pickers through which a question's answers are chosen on the device. */
interface AnswerEditor {
    fun openFilePicker(questionId: Int, allowedFormats: List<String>, multiple: Boolean)

    fun openImagePicker(questionId: Int, multiple: Boolean)

    /** Opens the time table of a schedule question's day; its choice comes back as the slots chosen for that day. */
    fun openTimeTable(context: TimeTableContext)
}
