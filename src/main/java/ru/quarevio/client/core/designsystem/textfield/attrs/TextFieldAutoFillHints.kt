/*
 * Maps a numeric id to an autofill hint string for text fields.
 */
package ru.quarevio.client.core.designsystem.textfield.attrs

enum class TextFieldAutoFillHints(val id: Int, val value: String) {
    PERSON_NAME(0, "personName"),
    EMAIL_ADDRESS(1, "emailAddress");

    companion object
}
