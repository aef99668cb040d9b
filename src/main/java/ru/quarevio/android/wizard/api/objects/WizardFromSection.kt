package ru.quarevio.android.wizard.api.objects

/**
 * Секция, из которой открыто активное окно.
 */
enum class WizardFromSection {
    /**
     * Constants carry no string value, so reordering only changes ordinals.
     */
    SLIDE,
    PAGE_GEO_SEARCH,
    ORDER_TITLE_SLIDE,
}
