package ru.quarevio.android.wizardold.suggest.data

/**
 * Режим саджеста
 */
enum class SuggestMode {

    /**
     * Мультивыбор
     */
    MULTI_CHOICE,

    /*
     Режим поиска с возможностью выбора только 1 элемента
     */
    SINGLE_CHOICE,

    /**
     * Автоподсказки
     */
    AUTOCOMPLETE_CHOICE,
}
