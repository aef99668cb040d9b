package ru.quarevio.android.wizard.api.map

/**
 * The API value is stored apart from the name, so renaming a constant keeps it.
 */
enum class WizardMapSuggestType(private val apiValue: String) {
    BUSINESS("BUSINESS"),
    TOPONYM("TOPONYM");

    /** The name of the same kind among MapKit's suggestion types. */
    val mapkitName: String get() = apiValue

    companion object {
        fun getApiValue(type: WizardMapSuggestType): String {
            return type.apiValue
        }
    }
}
