package ru.quarevio

/** The preview shows no error of its own, so a retry has nothing to do. */
interface AccountPreviewContract : ErrorNavigator {
    fun updateName(avatarLink: String)

    fun onViewReady()

    fun onBackClicked()

    override fun onRetry() {}
}
