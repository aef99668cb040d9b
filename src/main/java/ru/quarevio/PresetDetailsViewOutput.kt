package ru.quarevio

/** What the recommended preset screen calls on its view model. */
interface PresetDetailsViewOutput : ScreenState {
    fun startLoading()
    fun onOrderCreateClicked()
    fun openLink(link: String)
    fun onBackPressed()

    /** The full-screen error's retry loads the preset again. */
    override fun onRetry() = startLoading()
}
