package ru.quarevio.client.modules.sagesearch.data

interface SageSearchListItem {

    enum class Type {
        SEARCH_RESULT,
        SEARCH_TAGS,
        SNOW_WHITE;

        companion object
    }

    val type: Type

    // Defaults to the ordinal of the item type.
    val position: Int
        get() = type.ordinal
}
