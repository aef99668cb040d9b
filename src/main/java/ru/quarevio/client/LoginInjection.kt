/*
 * Wires the login screens. The first inject fills the login activity's session and deep-link
 * router. The second gives each step fragment its presenter when the activity attaches it. All
 * steps of one activity share one LoginSteps, kept in a weak map keyed by that activity, so the
 * phone, SMS-code and name steps work on the same accounts repository, and the entry goes once the
 * activity is collected. The e-mail step is built here directly, from the application's network
 * client and session.
 */
package ru.quarevio.client

import androidx.fragment.app.Fragment
import java.util.WeakHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import ru.quarevio.AccountEmailParams
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AnalyticsUserIdTracker
import ru.quarevio.AppComponentImpl
import ru.quarevio.ArgumentUtils
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.LoginNameParams
import ru.quarevio.ViewProvider
import ru.quarevio.client.modules.accountemail.domain.AccountEmailInteractorImpl
import ru.quarevio.client.modules.accountemail.presentation.AccountEmailPresenter
import ru.quarevio.client.modules.accountemail.presentation.view.AccountEmailFragment
import ru.quarevio.client.modules.accountphone.presentation.view.AccountPhoneFragment
import ru.quarevio.client.modules.activities.LoginActivity
import ru.quarevio.client.modules.confirmsms.presentation.view.ConfirmSmsFragment
import ru.quarevio.client.modules.loginname.presentation.view.LoginNameFragment
import ru.quarevio.client.repositories.countdowntimer.internal.CountdownTimerRepositoryImpl
import ru.quarevio.client.usecases.edituserdata.internal.EditUserDataUseCaseImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.LkSource

/** Sets the login host's fields from what the application holds: the session and the app's deep links. */
internal fun MainApplication.inject(activity: LoginActivity) {
    activity.loginSession = userSession
    // The cast holds only while appComponent is the AppComponentImpl that onCreate assigns.
    activity.deepLinkRouter = (appComponent as AppComponentImpl).deepLinkManager()
}

/** Each login host's steps go through one login strategy. */
private val loginSteps = WeakHashMap<LoginActivity, LoginSteps>()

/**
 * Gives the steps that the login host opens (phone, name, e-mail) their presenters; the host is their router, and
 * the phone step opens the SMS code step in the host.
 */
internal fun MainApplication.inject(screen: Fragment, host: LoginActivity) {
    // A host's first step creates its LoginSteps with the forced-login source, and its later steps
    // reuse it, so the strategy started on the phone step carries on.
    val steps = loginSteps.getOrPut(host) { LoginSteps(this, LkSource.FORCE_LOGIN) }
    when (screen) {
        is AccountPhoneFragment -> steps.phoneScreen(screen, host::navigateBack) {
            // The SMS-code screen replaces the phone screen in the host, with the host itself as
            // that screen's router.
            host.replaceFragment(steps.pinScreen(it, host), ConfirmSmsFragment.TAG)
        }
        is LoginNameFragment -> steps.nameScreen(screen, ArgumentUtils.getArgument<LoginNameParams>(screen)?.socialUser, host)
        is AccountEmailFragment -> {
            // It is lateinit because the interactor's ViewProvider must name the presenter before
            // it exists; the lambda reads it only when called, after the assignment below.
            lateinit var presenter: AccountEmailPresenter
            // Any id given to this tracker is dropped.
            val userIds = object : AnalyticsUserIdTracker {
                override fun setUserId(id: String) = Unit
            }
            val users = EditUserDataUseCaseImpl(
                networkClient(), userSession, userIds, CountdownTimerRepositoryImpl(PreferencesTimerStorage(this)), Dispatchers.IO,
            )
            // A fragment without arguments gets AccountEmailParams(null, true).
            presenter = AccountEmailPresenter(
                screen, host, AccountEmailInteractorImpl(users, ViewProvider { presenter }, MainScope()),
                ArgumentUtils.getArgument(screen) ?: AccountEmailParams(null, true), object : AnalyticsTracker {
                    override fun track(event: ClickhouseEvent) = clickhouseTracker.track(event)
                }, clickhouseTracker, ErrorHandler { ErrorLogger.log(it) },
            )
            screen.presenter = presenter
        }
    }
}
