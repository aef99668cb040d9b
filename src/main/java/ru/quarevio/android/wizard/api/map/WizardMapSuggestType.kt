package ru.quarevio.android.wizard.api.map

/**
 * The API value is stored apart from the name, so renaming a constant keeps it.
 */
enum class WizardMapSuggestType(private val apiValue: String) {
    BUSINESS("BUSINESS"),
    TOPONYM("TOPONYM");

    companion object {
        fun getApiValue(type: WizardMapSuggestType): String {
            return type.apiValue
        }
    }
}
