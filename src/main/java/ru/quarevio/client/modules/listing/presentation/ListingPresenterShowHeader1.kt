/*
 * Shows the listing header followed by a spacer. The header is the onboarding item when requested,
 * and otherwise the mapped header, which is left out if it is null.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingView
import ru.quarevio.OnboardingItem
import ru.quarevio.SpacerItem

class ListingPresenterShowHeader1(
    private val presenter: ListingPresenter,
    private val shouldShowOnboarding: Boolean
) : (ListingView.() -> Unit) {

    override fun invoke(view: ListingView): Unit = presenter.run {
        val header = if (shouldShowOnboarding) OnboardingItem(shouldAnimateOnboarding) else itemMapper.mapHeader(this.listingSource)

        val items = mutableListOf<Any>().apply {
            header?.let { add(0, it) }

            add(SpacerItem(!shouldShowOnboarding))
        }

        // The animation and skeleton flags are cleared before display, so later headers do not
        // animate again.
        shouldAnimateOnboarding = false

        showSkeleton = false
        view.showItems(items)
    }
}
