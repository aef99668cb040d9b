package ru.quarevio

/** The text under the summary's title. */
data class SummaryDescriptionItem(val description: String) : OrderDetailsListItem
