package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.lists.profile.items.ProfileItemType

/** A card's work photos: the kind of portfolio and the photos' addresses. */
@Parcelize
data class ListingPortfolioItem(
    override val profileId: String,
    val portfolioType: String,
    val urls: List<String>,
) : ProfileItem {
    override fun getType() = ProfileItemType.PORTFOLIO
}
