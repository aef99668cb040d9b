/*
 * Maps icon types to API strings, and fromApi always returns a constant.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class VariantIconType(val apiValue: String) {
    METRO("metro"),
    OTHER("other");

    companion object {
        fun fromApi(s: String): VariantIconType {
            for (type in values()) {
                if (type.apiValue == s) {
                    return type
                }
            }
            // Anything but an exact "metro" match, including "Metro", yields OTHER.
            return OTHER
        }
    }
}
