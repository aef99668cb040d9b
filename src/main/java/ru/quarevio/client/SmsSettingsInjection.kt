package ru.quarevio.client

import kotlinx.coroutines.MainScope
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AppFeatureFlags
import ru.quarevio.FeatureConfig
import ru.quarevio.SmsSettingsRouter
import ru.quarevio.SmsSettingsView
import ru.quarevio.ViewProvider
import ru.quarevio.client.features.smssettings.domain.SmsSettingsInteractorImpl
import ru.quarevio.client.features.smssettings.presenter.SmsSettingsPresenter
import ru.quarevio.client.managers.errors.ErrorHandlerImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/**
 * Creates the SMS settings presenter from what the application holds, over its interactor, which reads and saves the
 * client's SMS settings on the backend. No screen of the app shows SMS settings: the view and router come from the
 * caller.
 */
internal fun MainApplication.smsSettingsPresenter(view: SmsSettingsView, router: SmsSettingsRouter): SmsSettingsPresenter {
    val tracker = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) = clickhouseTracker.track(event)
    }
    lateinit var presenter: SmsSettingsPresenter
    presenter = SmsSettingsPresenter(
        view, router, SmsSettingsInteractorImpl(networkClient(), ViewProvider { presenter }, MainScope()), tracker,
        ErrorHandlerImpl(clickhouseTracker, tracker, AppFeatureFlags(FeatureConfig(this))),
    )
    return presenter
}
