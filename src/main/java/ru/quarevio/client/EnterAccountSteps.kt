package ru.quarevio.client

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AnalyticsUserIdTracker
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.AppFeatureFlags
import ru.quarevio.AuthRouter
import ru.quarevio.EnterEmailParams
import ru.quarevio.EnterEmailView
import ru.quarevio.EnterNameParams
import ru.quarevio.EnterNameView
import ru.quarevio.EnterPhoneConfig
import ru.quarevio.EnterSmsView
import ru.quarevio.EnterSmsViewState
import ru.quarevio.ErrorDataSource
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorReporter
import ru.quarevio.FeatureConfig
import ru.quarevio.PhoneView
import ru.quarevio.PinState
import ru.quarevio.SiteLegalLinks
import ru.quarevio.ViewProvider
import ru.quarevio.client.features.enteremail.domain.EnterEmailInteractorImpl
import ru.quarevio.client.features.enteremail.presentation.EnterEmailPresenter
import ru.quarevio.client.features.entername.domain.EnterNameInteractorImpl
import ru.quarevio.client.features.entername.presentation.EnterNamePresenter
import ru.quarevio.client.features.enterphone.domain.PhoneRepositoryImpl
import ru.quarevio.client.features.enterphone.presentation.EnterPhonePresenter
import ru.quarevio.client.features.entersms.domain.PinActionsImpl
import ru.quarevio.client.features.entersms.domain.SmsTimerInteractor
import ru.quarevio.client.features.entersms.presentation.EnterSmsPresenter
import ru.quarevio.client.managers.errors.ErrorHandlerImpl
import ru.quarevio.client.modules.accountphone.domain.AccountPhoneInteractorImpl
import ru.quarevio.client.modules.confirmsms.domain.AuthInteractorImpl
import ru.quarevio.client.repositories.countdowntimer.internal.CountdownTimerRepositoryImpl
import ru.quarevio.client.usecases.edituserdata.internal.EditUserDataUseCaseImpl
import ru.quarevio.shared.account.internal.AccountRepositoryImpl
import ru.quarevio.shared.account.local.AuthLocalDataSourceImpl
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/**
 * Makes the presenters of the account's features steps (enter name, e-mail, phone and SMS code) with their
 * interactors; nothing in the first commit opens their screens, so their hosts hand in the views and where each
 * step goes next. Name and e-mail are saved on the backend through the user's repository; the phone step asks the
 * backend's phone login strategy for a code, and the SMS code step signs in with it in the same strategy, both
 * steps sharing the app's countdown of the number.
 */
internal class EnterAccountSteps(private val app: MainApplication) {
    private val tracker = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) = app.clickhouseTracker.track(event)
    }
    private val errors = ErrorHandlerImpl(app.clickhouseTracker, tracker, AppFeatureFlags(FeatureConfig(app)))
    private val reporter = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let(ErrorLogger::log)
        }
    }
    // Analytics reads the user's id from the session, where the user's repository keeps the user.
    private val userIds = object : AnalyticsUserIdTracker {
        override fun setUserId(id: String) = Unit
    }
    private val scope = MainScope()
    private val timers = CountdownTimerRepositoryImpl(PreferencesTimerStorage(app))
    private val users = EditUserDataUseCaseImpl(app.networkClient(), app.userSession, userIds, timers, Dispatchers.IO)
    private val accounts = AccountRepositoryImpl(AuthLocalDataSourceImpl(), AccountRemoteDataSourceImpl(app.networkClient()), reporter)
    private val pins = AccountPhoneInteractorImpl(accounts, { PreferencesCityStorage(app).getCity()?.id ?: "msk" })
    private val phones = PhoneRepositoryImpl(pins, timers)

    /** The name form; [done] follows a saved name. */
    fun namePresenter(view: EnterNameView, params: EnterNameParams, done: () -> Unit): EnterNamePresenter {
        lateinit var presenter: EnterNamePresenter
        presenter = EnterNamePresenter(
            view, EnterSmsViewState(), params, tracker, EnterNameInteractorImpl(users, ViewProvider { presenter }, scope, done), errors,
        )
        return presenter
    }

    /** The e-mail form; [back] leaves it, also once the e-mail is saved. */
    fun emailPresenter(view: EnterEmailView, params: EnterEmailParams, back: () -> Unit): EnterEmailPresenter {
        lateinit var presenter: EnterEmailPresenter
        presenter = EnterEmailPresenter(
            view, EnterSmsViewState(), params, tracker, EnterEmailInteractorImpl(users, ViewProvider { presenter }, scope, back), errors,
        )
        return presenter
    }

    /** The phone step; [openSms] shows the SMS code step of the number that a code went to. */
    fun phonePresenter(view: PhoneView, config: EnterPhoneConfig, openSms: (String) -> Unit): EnterPhonePresenter {
        lateinit var presenter: EnterPhonePresenter
        val router = object : AuthRouter {
            override fun requestCode(phone: String) = presenter.createTimer(shouldGoForward = true)

            override fun openSmsScreen(phone: String) {
                presenter.hideProgress()
                openSms(phone)
            }
        }
        // A refused request ends the step's progress.
        val stepErrors = object : ErrorHandler by errors {
            override fun log(error: Throwable) {
                errors.log(error)
                presenter.hideProgress()
            }
        }
        presenter = EnterPhonePresenter(
            view, EnterSmsViewState(), router, phones, config, tracker, AndroidResourceProvider(app), stepErrors,
            SiteLegalLinks(app.getString(R.string.profile_site_url)),
        )
        return presenter
    }

    /** The SMS code step of [state]'s number; [signedIn] follows an accepted code. */
    fun smsPresenter(view: EnterSmsView, state: PinState, signedIn: () -> Unit): EnterSmsPresenter {
        lateinit var presenter: EnterSmsPresenter
        val auth = AuthInteractorImpl(accounts, pins, MainApplication.PreferencesCredentialStore(app), app.userSession)
        presenter = EnterSmsPresenter(
            view, EnterSmsViewState(), SmsTimerInteractor(timers), state, tracker,
            { error, errorView, screen -> errors.report(error, errorView, screen) },
            PinActionsImpl(state.phone, auth, phones, ViewProvider { presenter }, scope, signedIn), AndroidResourceProvider(app),
        )
        return presenter
    }
}
