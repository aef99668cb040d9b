/*
 * Turns a Profile and the reviews state into the flat list of rows the profile adapter shows.
 * build adds each section only when it has data, always in the same order, and then appends
 * reviewItems. The title style comes from the mode's name. reviewItems stops early when there are
 * no reviews, when the block has an error, or on a first load. Otherwise it lists the rows one
 * review after another and ends with at most one error or loading row.
 */
package ru.quarevio

import ru.quarevio.client.R
import ru.quarevio.client.adapters.profile.data.ProfileItemsMode
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.lists.profile.items.ProfileReviewsLoadingErrorItem
import ru.quarevio.client.lists.profile.items.ProfileRowItem
import ru.quarevio.client.lists.profile.items.ProfileTitleItem
import ru.quarevio.client.lists.profile.items.ShowMoreItemType
import ru.quarevio.client.repositories.profiles.data.Profile

/**
 * Makes the rows of a specialist's profile list: header, badges, actions, portfolio and albums,
 * prices, then the reviews block as [ProfileItemsState] has it (loader, error, filters, sort,
 * reviews, more); the client's own unpublished review offers its change.
 */
internal class ProfileItemsBuilder(private val resources: ResourceProvider) {

    fun build(
        profile: Profile,
        isExpanded: Boolean,
        state: ProfileItemsState,
        expandedIds: Set<String>?,
        showActions: Boolean,
        experience: ExperienceItemState?,
        mode: ProfileItemsMode,
    ): List<ProfileItem> {
        val id = profile.id
        // valueOf throws IllegalArgumentException when TitleStyle has no constant named like the
        // mode, so the two enums must keep matching names.
        val style = ProfileTitleItem.TitleStyle.valueOf(mode.name)
        val items = ArrayList<ProfileItem>()
        items += ProfileRowItem(id, ProfileItemType.HEADER, "${profile.fullName}\n${resources.ratingText(profile)}", profile.onlineStatus?.name)
        profile.badges.forEach { items += ProfileRowItem(id, ProfileItemType.BADGES, it.text, it.description) }
        val action = profile.actionsProfile
        // The actions row needs showActions and at least one step; a step without a label shows
        // the default write text.
        if (showActions && action != null && action.actions.isNotEmpty()) {
            items += ProfileRowItem(id, ProfileItemType.ACTIONS, action.title.orEmpty(), action.chatId, action.actions.map { it.label ?: resources.getString(R.string.profile_action_write) })
        }
        if (profile.albums.isNotEmpty()) {
            items += ProfileTitleItem(id, resources.getString(R.string.profile_list_albums_title), style)
            profile.albums.forEach { album ->
                items += ProfileRowItem(id, ProfileItemType.ALBUMS, "${album.name} · ${album.filesCount}", album.id.toString())
            }
        }
        profile.files?.takeIf { it.isNotEmpty() }?.let { files ->
            items += ProfileTitleItem(id, resources.getString(R.string.profile_list_portfolio_title), style)
            files.forEach { items += ProfileRowItem(id, ProfileItemType.PORTFOLIO, it.title ?: it.url, it.url) }
            // The more-photos row appears when the server holds more files than it sent, for
            // example 12 in total with 8 sent.
            if (profile.filesTotalCount > files.size) {
                items += ProfileRowItem(id, ProfileItemType.SHOW_MORE, resources.getString(R.string.profile_list_all_photos), ShowMoreItemType.MORE_PHOTOS.name)
            }
        }
        if (profile.prices.isNotEmpty()) {
            items += ProfileTitleItem(id, resources.getString(R.string.profile_list_prices_title), style)
            // Unless the profile is expanded or PRICES_ID is among the expanded ids, only the
            // first three prices show; with a total count of 5, three rows show, and a show-more
            // row follows because 5 > 3.
            val shown = if (isExpanded || expandedIds?.contains(PRICES_ID) == true) profile.prices else profile.prices.take(PRICES_SHOWN)
            shown.forEach { items += ProfileRowItem(id, ProfileItemType.PRICE, "${it.name} — ${it.price.orEmpty()}") }
            if (profile.totalPriceCount > shown.size) {
                items += ProfileRowItem(id, ProfileItemType.SHOW_MORE, resources.getString(R.string.profile_list_all_prices), ShowMoreItemType.MORE_PRICES.name)
            }
        }
        items += reviewItems(id, profile, state, style)
        return items
    }

    private fun reviewItems(id: String, profile: Profile, state: ProfileItemsState, style: ProfileTitleItem.TitleStyle): List<ProfileItem> {
        val items = ArrayList<ProfileItem>()
        items += ProfileTitleItem(id, resources.getString(R.string.profile_list_reviews_title), style)
        // With a review count of zero, only the title and a no-feedback row are shown, whatever
        // the state holds.
        if (profile.reviewCount == 0) {
            items += ProfileRowItem(id, ProfileItemType.NO_REVIEWS, resources.getString(R.string.profile_list_has_no_feedback))
            return items
        }
        items += ProfileRowItem(id, ProfileItemType.REVIEWS_RATING, "★ ${profile.averageReviewsRank ?: profile.rank}")
        // A block error, or a load with no reviews listed yet, ends the block right after the
        // rating row; a load that already has reviews goes on to show them.
        when {
            state.isReviewsBlockError ->
                return items + ProfileReviewsLoadingErrorItem(id, ProfileReviewsLoadingErrorItem.ReviewsErrorPlaceType.REVIEWS_HEADER)
            state.isReviewsLoading && state.items.isEmpty() ->
                return items + ProfileRowItem(id, ProfileItemType.REVIEWS_LOADING, resources.getString(R.string.profile_list_reviews_loading))
        }
        state.filtersBlock?.let { block ->
            val chosen = block.selection?.let { "${it.title} (${it.count})" } ?: resources.getString(R.string.profile_list_reviews_all_services)
            items += ProfileRowItem(id, ProfileItemType.REVIEWS_FILTERS, chosen)
        }
        items += ProfileRowItem(id, ProfileItemType.REVIEWS_SORT_TYPE, state.selectedSortId.orEmpty())
        state.items.forEach { review ->
            val change = review.editInfo?.let { resources.getString(R.string.profile_review_change) }
            // Name and mark, text, status and the change label go on separate lines with nulls
            // left out; the change label is also the row's only action, and only when the review
            // has edit info.
            val text = listOfNotNull("${review.name} · ${review.mark.orEmpty()}", review.text, review.statusText, change).joinToString("\n")
            items += ProfileRowItem(id, ProfileItemType.REVIEW, text, review.id, listOfNotNull(change))
            review.reply?.let { items += ProfileRowItem(id, ProfileItemType.REVIEW_REPLY, it, review.id) }
            if (review.photos.isNotEmpty()) {
                items += ProfileRowItem(id, ProfileItemType.REVIEW_PHOTOS, review.photos.size.toString(), review.id, review.photos.map { it.uri.toString() })
            }
        }
        when {
            // At most one tail row: a load-more error wins, and otherwise a loading row stands for
            // a load in progress or pages not yet loaded.
            state.isLoadMoreError ->
                items += ProfileReviewsLoadingErrorItem(id, ProfileReviewsLoadingErrorItem.ReviewsErrorPlaceType.REVIEWS_LIST)
            state.isLoadingMore || !state.isLastPage ->
                items += ProfileRowItem(id, ProfileItemType.REVIEWS_LOADING, resources.getString(R.string.profile_list_reviews_loading))
        }
        return items
    }

    /** The filter shown as chosen in the filters row: the selected one, if the filters hold it. */
    fun buildFiltersSelection(filters: ReviewsFilters, lastShownFilterId: Int, selectedId: Int?): ReviewFilter? =
        filters.items.firstOrNull { it.id == (selectedId ?: return null) }

    private companion object {
        const val PRICES_SHOWN = 3
        const val PRICES_ID = "prices"
    }
}
