/*
 * Pairs each input mode with an API string and a public autofill hint name, so one constant serves
 * both the API and text field autofill; fromApi returns null when nothing matches exactly.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class InputMode(private val api: String, val autofillHint: String) {
    PHONE("Phone", "phoneNumber"),
    NAME("Name", "personName"),
    EMAIL("Email", "emailAddress");

    companion object {
        val InputMode.getApi: String
            get() = api

        fun fromApi(s: String): InputMode? {
            for (mode in values()) {
                if (mode.api == s) {
                    return mode
                }
            }
            return null
        }
    }
}
