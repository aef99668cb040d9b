package ru.quarevio.client

import androidx.fragment.app.Fragment
import ru.quarevio.AccountPhoneArgs
import ru.quarevio.AccountPhoneRouter
import ru.quarevio.ActivityRouter
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.ConfirmSmsArguments
import ru.quarevio.ConfirmSmsRouter
import ru.quarevio.ConfirmSmsViewModel
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorReporter
import ru.quarevio.FeatureConfig
import ru.quarevio.LoginChooserRouter
import ru.quarevio.client.modules.accountphone.domain.AccountPhoneInteractorImpl
import ru.quarevio.client.modules.accountphone.presentation.AccountPhonePresenter
import ru.quarevio.client.modules.accountphone.presentation.view.AccountPhoneFragment
import ru.quarevio.client.modules.confirmsms.domain.AuthInteractorImpl
import ru.quarevio.client.modules.confirmsms.presentation.ConfirmSmsPresenter
import ru.quarevio.client.modules.confirmsms.presentation.view.ConfirmSmsFragment
import ru.quarevio.client.modules.loginchooser.presentation.LoginChooserPresenter
import ru.quarevio.client.modules.loginchooser.view.LoginChooserFragment
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.account.internal.AccountRepositoryImpl
import ru.quarevio.shared.account.local.AuthLocalDataSourceImpl
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.LkSource

/**
 * Sets the login chooser's presenter from what the application holds. The phone way opens the phone screen and then
 * the SMS code screen, each with its presenter, in the chooser's container; a code accepted signs in and goes home.
 */
internal fun MainApplication.inject(fragment: LoginChooserFragment) {
    val errors = ErrorHandler { ErrorLogger.log(it) }
    val tracker = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) = clickhouseTracker.track(event)
    }
    val reporter = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let(ErrorLogger::log)
        }
    }
    val accounts = AccountRepositoryImpl(AuthLocalDataSourceImpl(), AccountRemoteDataSourceImpl(networkClient()), reporter)
    val phones = AccountPhoneInteractorImpl(accounts, { PreferencesCityStorage(this).getCity()?.id ?: "msk" })

    // The steps take the chooser's place in its container, over the back stack.
    fun open(screen: Fragment) = fragment.parentFragmentManager.beginTransaction()
        .replace(fragment.id, screen).addToBackStack(null).commit().let {}
    fun back() = fragment.requireActivity().onBackPressedDispatcher.onBackPressed()

    fun pinScreen(arguments: ConfirmSmsArguments): Fragment {
        val screen = ConfirmSmsFragment()
        screen.viewModel = ConfirmSmsViewModel()
        screen.presenter = ConfirmSmsPresenter(
            screen, object : ConfirmSmsRouter {
                override fun exit() = back()

                override fun openCannotLogin(show: Boolean) {
                    if (show) back()
                }

                override fun finishAuth() {
                    (screen.activity as? ActivityRouter)?.goToMain(true)
                }

                // The phone strategy signs in and registers with the same code, so no name step follows it.
                override fun openRegistration(
                    phone: String, pin: String, socialUser: SocialUser?, isTwoFactor: Boolean, lkSource: LkSource, fromProfile: Boolean,
                ) = finishAuth()

                override fun onPhoneChanged() = back()
            },
            AuthInteractorImpl(accounts, phones, MainApplication.PreferencesCredentialStore(this)), arguments, tracker,
            clickhouseTracker, errors,
        )
        return screen
    }

    fun phoneScreen(): Fragment {
        val screen = AccountPhoneFragment()
        screen.presenter = AccountPhonePresenter(
            screen, object : AccountPhoneRouter {
                override fun openPinScreen(
                    phone: String, formattedPhone: String, isNewUser: Boolean, isUserExist: Boolean, socialUser: SocialUser?,
                    isVerified: Boolean, source: LkSource, isMySelf: Boolean,
                ) = open(pinScreen(ConfirmSmsArguments(phone, formattedPhone, true, isUserExist, socialUser = socialUser, lkSource = source)))

                override fun setProgress(show: Boolean) = screen.setLoading(show)

                override fun showCannotLogin(show: Boolean) = Unit

                override fun back() = back()
            },
            phones, AccountPhoneArgs(source = LkSource.MY_PROFILE), tracker, clickhouseTracker, AndroidResourceProvider(this), errors,
        )
        return screen
    }

    fragment.chooserPresenter = LoginChooserPresenter(
        fragment, object : LoginChooserRouter {
            override fun openAuthStrategy(type: AuthStrategyType) {
                if (type == AuthStrategyType.PHONE) open(phoneScreen())
            }

            override fun close() = back()
        },
        AppSocialAvailability(this, FeatureConfig(this)), tracker, errors,
    )
}
