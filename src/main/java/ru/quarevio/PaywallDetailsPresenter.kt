package ru.quarevio

/** What the preset info page calls on its view model. */
interface PaywallDetailsPresenter : ScreenState {
    fun onJobsDescriptionClicked()
    fun onBackPressed()
    fun onPaywallSkipped()
    fun onBuyButtonClicked()
    fun applyFilter(query: String)
    fun onViewCleared()

    /** The page shows its failures as alerts, with nothing to retry. */
    override fun onRetry() {}
}
