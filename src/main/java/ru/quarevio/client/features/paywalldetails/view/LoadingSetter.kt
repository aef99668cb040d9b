package ru.quarevio.client.features.paywalldetails.view

/**
 * Shows or clears loading on one button: the actions footer's secondary button when it exists,
 * otherwise the purchase footer's buy button.
 */
internal class LoadingSetter(
    private val fragment: PaywallDetailsFragment
) : (Boolean) -> Unit {

    override fun invoke(loading: Boolean) {
        if (fragment.actionsHolder?.otherActionButton != null) {
            fragment.actionsHolder?.otherActionButton?.isLoading = loading
        } else {
            fragment.purchaseHolder?.buyButton?.isLoading = loading
        }
    }
}
