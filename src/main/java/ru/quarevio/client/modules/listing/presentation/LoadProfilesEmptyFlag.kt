/*
 * Shows the listing only when the loaded profile count result holds items; an empty item list
 * hides it.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView
import ru.quarevio.LoadResult
import ru.quarevio.ProfileCountResult

class LoadProfilesEmptyFlag(
    private val result: LoadResult<ProfileCountResult>
) : (ListingView) -> Unit {
    override fun invoke(view: ListingView) {
        view.setListingVisible(
            !(result as LoadResult.Success<ProfileCountResult>)
                .data.items.isEmpty()
        )
    }
}
