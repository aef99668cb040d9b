/*
 * Matches API strings to file types ignoring case; unrecognized strings fall back to IMAGE.
 */
package ru.quarevio.android.wizard.api.objects

/**
 * Тип текущего файла.
 */
enum class WizardFileType(val api: String) {
    IMAGE("Image"),
    DOCUMENT("Document");

    companion object {
        fun fromApiValue(value: String) = values().find {
            it.api.lowercase() == value.lowercase()
        } ?: IMAGE
    }
}
