/*
 * Shows a dialog whose message is the badge description, built by BadgeDialogBuilderAction and
 * handed to the view.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.DialogFactory
import ru.quarevio.ListingView

class BadgeClickAction(
    private val badgeDescription: String
) : (ListingView) -> Unit {
    override fun invoke(view: ListingView) {
        view.showDialog(
            DialogFactory.create(
                BadgeDialogBuilderAction(badgeDescription)
            )
        )
    }
}
