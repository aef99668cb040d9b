/*
 * Maps text formats to API strings, and fromApi always yields a constant.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class TextFormat(val apiValue: String) {
    PLAIN("Plain"),
    MARKDOWN("Markdown"),
    HTML("HTML");

    companion object {
        fun fromApi(s: String): TextFormat {
            for (format in values()) {
                if (format.apiValue == s) {
                    return format
                }
            }
            // Matching is exact, so "html" or any unknown value falls back to PLAIN.
            return PLAIN
        }
    }
}
