package ru.quarevio.android.wizard.api.objects

/**
 * Вид результата подсказки
 */
enum class WizardGeoSuggestType {
    /**
     * Constants carry no string value, so reordering only changes ordinals.
     */
    BUBBLE_HINT,
    SUGGEST,
    GEO,
}
