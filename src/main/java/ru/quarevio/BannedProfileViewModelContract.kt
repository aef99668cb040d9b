package ru.quarevio

/** What the banned-specialist popup calls on its view model; it shows no error screen, so a retry builds its texts anew. */
interface BannedProfileViewModelContract : ErrorNavigator {
    fun onActionButtonClicked()
    fun onOrderSupportClicked()
    fun refreshState()

    override fun onRetry() = refreshState()
}
