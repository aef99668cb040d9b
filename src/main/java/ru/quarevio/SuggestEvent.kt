package ru.quarevio

/**
 * One search of the suggest interactor: the term ([title]) searched in the data source
 * ([subtitle]) beside the chosen [items]; [isTags] asks for the source's tags instead of its
 * variants, [hasSpace] asks for the variants after the last chosen item.
 */
data class SuggestEvent(
    val title: String,
    val subtitle: String,
    val items: List<SuggestItem>,
    val isTags: Boolean,
    val hasSpace: Boolean
)
