package ru.quarevio

/** What the paywall's list, toolbar and dialogs call on its view model. */
interface PaywallActions : ScreenState, BottomDialogCallbacks {
    fun onLinkClicked(url: String)
    fun onBackPressed()
    fun onCloseRequested()
    fun openPresetInfo()
    fun openInfoIfAvailable()
    fun chooseOption()
    fun confirmOrder()
    fun onConfirmOrderDeclined()
    fun openPresetInfoWithSubtitle()
    fun openPricelist()
    fun skipPreset()

    /** The order confirmation sheet's answer. */
    override fun onSubmitClicked() = confirmOrder()

    override fun onCancelClicked() = onConfirmOrderDeclined()

    /** The paywall shows no full-screen error of its own. */
    override fun onRetry() {}
}
