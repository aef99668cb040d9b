/*
 * Runs the about-app screen: it puts a version line into state and sends link, license and back
 * actions to the router. The version line is built when state is first set up and again on retry.
 * It joins the version name, version code and build number through a string resource and stores
 * the result as the state's Info. Each click on terms, privacy or licenses logs an analytics event
 * before the router opens the target. A screen-shown event is logged from onStart.
 */
package ru.quarevio.client.features.aboutapp.viewmodel

import androidx.lifecycle.LifecycleOwner
import ru.quarevio.AboutAppRouter
import ru.quarevio.AboutAppState
import ru.quarevio.AboutAppViewOutput
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AppInfo
import ru.quarevio.BuildInfo
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.LegalLinks
import ru.quarevio.ResourceProvider
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

/**
 * ViewModel для экрана "О приложении"
 */
class AboutAppViewModel(
    private val key: ErrorTracker,
    private val router: AboutAppRouter,
    private val buildInfo: BuildInfo,
    private val appInfo: AppInfo,
    private val resources: ResourceProvider,
    private val legalLinks: LegalLinks,
    private val analytics: AnalyticsTracker
) : BaseViewModel<AboutAppState.Info, AboutAppState>(), AboutAppViewOutput {

    /**
     * Both error fields are overrides taken by BaseViewModel; the screen name is the constant
     * "AboutApp".
     */
    override val errorTracker = key

    override val errorScreenName = SCREEN

    override fun onRetry() {
        renderAppVersion()
    }

    /**
     * No action is attached to errors here: for every state the returned lambda ignores its
     * ErrorData.
     */
    override fun createErrorAction(state: AboutAppState): Function1<ErrorData, Unit> {
        return { _ -> }
    }

    /**
     * The version is rendered here, and not at construction, because renderAppVersion reads the
     * current state through requireState.
     */
    override fun onStateInitialized() {
        renderAppVersion()
    }

    override fun onStart(owner: LifecycleOwner) {
        analytics.track(ClickhouseEvent.PageAboutAppShown())
    }

    /**
     * The string resource receives three arguments in this order: version name, version code,
     * build number. copy keeps the other state fields and swaps in a new Info.
     */
    private fun renderAppVersion() {
        val buildNumber = buildInfo.buildNumber()
        requireState().run {
            setState(copy(info = AboutAppState.Info(appVersion = resources.getString(
                R.string.about_app_version,
                appInfo.versionName(), buildInfo.versionCode(), buildNumber))))
        }
    }

    override fun onTermsOfUseClicked() {
        // Only the terms event is tagged with the ABOUT_APP section; the privacy and licenses
        // events take no arguments.
        analytics.track(ClickhouseEvent.TermsOfUseClicked(FromSection.ABOUT_APP))
        // The page title passed with the URL is a localized string resource.
        router.openWebPage(legalLinks.termsOfUseUrl(), resources.getString(R.string.about_app_term_of_use))
    }

    override fun onPrivacyPolicyClicked() {
        analytics.track(ClickhouseEvent.PrivacyPolicyClicked())
        router.openWebPage(legalLinks.privacyPolicyUrl(), resources.getString(R.string.about_app_privacy_policy))
    }

    override fun onLicensesClicked() {
        analytics.track(ClickhouseEvent.LicensesClicked())
        router.openLicenses()
    }

    override fun onBackPressed() {
        router.goBack()
    }

    override fun createDefaultState(): AboutAppState = AboutAppState()

    companion object {
        private const val SCREEN = "AboutApp"
    }
}
