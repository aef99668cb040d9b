/*
 * Maps info styles to API strings, and fromApi never returns null.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class InfoStyle(val apiValue: String) {
    DEFAULT("Default"),
    IMPORTANT("Important"),
    CONTACTS("Contacts");

    companion object {
        fun fromApi(s: String): InfoStyle {
            for (format in values()) {
                if (format.apiValue == s) {
                    return format
                }
            }
            // Unmatched strings fall back to DEFAULT, so fromApi("important") yields DEFAULT
            // because case differs.
            return DEFAULT
        }
    }
}
