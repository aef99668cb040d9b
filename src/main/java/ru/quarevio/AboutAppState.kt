package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The about screen's state: the version line once built. */
@Parcelize
data class AboutAppState(
    val info: Info? = null,
    override val loadingState: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
) : ViewState<AboutAppState.Info> {
    override val payload: Info? get() = info

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    @Parcelize
    data class Info(val appVersion: String) : ScreenPayload
}

interface AboutAppRouter {
    fun openWebPage(url: String, title: String)
    fun openLicenses()
    fun goBack()
}

interface AboutAppViewOutput {
    fun onTermsOfUseClicked()
    fun onPrivacyPolicyClicked()
    fun onLicensesClicked()
    fun onBackPressed()
}

/** The installed build's numbers, for the about screen's version line. */
interface BuildInfo {
    fun buildNumber(): String
    fun versionCode(): Int
}
