package ru.quarevio

/**
 * The listing a card was shown in: its sorting's analytics name and how many profiles it holds.
 */
data class ListingInfo(
    val sorting: String?,
    val prepsCount: Int?,
) {
    val listingSort: String? get() = sorting
    val listingProfiles: Int? get() = prepsCount
}
