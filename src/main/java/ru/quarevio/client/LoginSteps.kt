/*
 * Builds the login flow's steps and signs in through social networks. One LoginSteps holds one
 * accounts repository, credential store and phone interactor, and every interactor it builds
 * shares them. So the strategy that the phone step starts is the one that the SMS-code, name and
 * social steps continue. The phone step's router turns the request for a code into
 * ConfirmSmsArguments for pinScreen. When the code is accepted, the pin screen either ends the
 * login or sends it to the host's registration, depending on the strategy's next step.
 * socialSignIn drives the same repository from a network's result to a session, a name step or an
 * error.
 */
package ru.quarevio.client

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import ru.quarevio.AccountAction
import ru.quarevio.AccountPhoneArgs
import ru.quarevio.AccountPhoneRouter
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ArgumentUtils
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.AuthState
import ru.quarevio.ConfirmSmsArguments
import ru.quarevio.ConfirmSmsRouter
import ru.quarevio.ConfirmSmsViewModel
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorReporter
import ru.quarevio.LoginNameRouter
import ru.quarevio.LoginNameSocialData
import ru.quarevio.SubmitOutcome
import ru.quarevio.client.modules.accountphone.domain.AccountPhoneInteractorImpl
import ru.quarevio.client.modules.accountphone.domain.toAccountError
import ru.quarevio.client.modules.accountphone.presentation.AccountPhonePresenter
import ru.quarevio.client.modules.accountphone.presentation.view.AccountPhoneFragment
import ru.quarevio.client.modules.confirmsms.domain.AuthInteractorImpl
import ru.quarevio.client.modules.confirmsms.domain.signIn
import ru.quarevio.client.modules.confirmsms.presentation.ConfirmSmsPresenter
import ru.quarevio.client.modules.confirmsms.presentation.view.ConfirmSmsFragment
import ru.quarevio.client.modules.loginname.domain.RegistrationInteractorImpl
import ru.quarevio.client.modules.loginname.presentation.LoginNamePresenter
import ru.quarevio.client.modules.loginname.presentation.view.LoginNameFragment
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.client.repositories.user.data.UserAuthType
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.account.data.result.AuthStrategyResult
import ru.quarevio.shared.account.data.result.success.AuthStrategyStep
import ru.quarevio.shared.account.internal.AccountRepositoryImpl
import ru.quarevio.shared.account.local.AuthLocalDataSourceImpl
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.social.rn.data.SocialLoginResult

/**
 * Makes a login's steps with their presenters over one login strategy of the backend: the phone with its SMS code,
 * the network's sign-in, and the name step that the strategy asks for before its token when the user has no name.
 */
internal class LoginSteps(private val app: MainApplication, private val source: LkSource) {
    /**
     * The presenters' errors only go to the log.
     */
    private val errors = ErrorHandler { ErrorLogger.log(it) }
    private val tracker = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) = app.clickhouseTracker.track(event)
    }
    /**
     * Null errors are dropped.
     */
    private val reporter = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let(ErrorLogger::log)
        }
    }
    /**
     * This reads the same "credentials" preferences as the application, so a token saved during
     * login is the one the app's network layer loads.
     */
    private val credentials = MainApplication.PreferencesCredentialStore(app)
    private val accounts = AccountRepositoryImpl(AuthLocalDataSourceImpl(), AccountRemoteDataSourceImpl(app.networkClient()), reporter)
    /**
     * It is read on each call, so a city stored later is used; with no stored city, a fixed id
     * takes its place.
     */
    private val cityId = { PreferencesCityStorage(app).getCity()?.id ?: "msk" }
    private val phones = AccountPhoneInteractorImpl(accounts, cityId)

    /** The phone step, opened with [args] where its host gave them; [openPin] shows the SMS code step that it asks for. */
    fun phoneScreen(screen: AccountPhoneFragment, back: () -> Unit, openPin: (ConfirmSmsArguments) -> Unit): AccountPhoneFragment {
        // Arguments the fragment carries win; otherwise the step opens with default arguments and
        // this LoginSteps' source.
        val args = ArgumentUtils.getArgument<AccountPhoneArgs>(screen) ?: AccountPhoneArgs(source = source)
        screen.presenter = AccountPhonePresenter(
            screen, object : AccountPhoneRouter {
                // Of the presenter's values, only the phone, its formatting, whether the user
                // exists, the social user and the source reach the code step, and the third
                // argument is true on every call.
                override fun openPinScreen(
                    phone: String, formattedPhone: String, isNewUser: Boolean, isUserExist: Boolean, socialUser: SocialUser?,
                    isVerified: Boolean, source: LkSource, isMySelf: Boolean,
                ) = openPin(ConfirmSmsArguments(phone, formattedPhone, true, isUserExist, socialUser = socialUser, lkSource = source))

                // The presenter's progress shows or hides the fragment's loading state.
                override fun setProgress(show: Boolean) = screen.setLoading(show)

                // The cannot-login notice has no effect here.
                override fun showCannotLogin(show: Boolean) = Unit

                override fun back() = back()
            },
            phones, args, tracker, app.clickhouseTracker, AndroidResourceProvider(app), errors,
        )
        return screen
    }

    /** The SMS code step; an accepted code that the strategy follows with the name step opens [router]'s registration. */
    fun pinScreen(arguments: ConfirmSmsArguments, router: ConfirmSmsRouter): ConfirmSmsFragment {
        // Each call builds a new fragment and a new auth interactor over the shared repository,
        // phone interactor and credentials.
        val screen = ConfirmSmsFragment()
        val auth = AuthInteractorImpl(accounts, phones, credentials, app.userSession)
        // Codes that the SMS Retriever reads go into this screen's input: the store now holds the
        // newest pin screen's live data, in place of any earlier one.
        screen.viewModel = ConfirmSmsViewModel().also { app.smsCodeStore.smsCode = it.inputLiveData }
        screen.presenter = ConfirmSmsPresenter(
            screen, object : ConfirmSmsRouter by router {
                // nextStep is read when the code is accepted, so it reflects the strategy's answer
                // to that code. FillUserInfo opens registration with the phone, an empty second
                // value and false last; any other step ends the login.
                override fun finishAuth() = if (auth.nextStep is AuthStrategyStep.FillUserInfo) {
                    router.openRegistration(arguments.phone, "", arguments.socialUser, arguments.isTwoFactor, arguments.lkSource, false)
                } else {
                    router.finishAuth()
                }
            },
            auth, arguments, tracker, app.clickhouseTracker, errors,
        )
        return screen
    }

    /** The name step of the user whom the login registers: by the phone, or with [socialUser]'s network. */
    fun nameScreen(screen: LoginNameFragment, socialUser: SocialUser?, router: LoginNameRouter): LoginNameFragment {
        // A social user's network picks the auth type through authType; without one, the
        // registration is by phone.
        val type = socialUser?.socialType?.authType ?: UserAuthType.PHONE
        val data = object : LoginNameSocialData {
            override val socialUser = socialUser
            override val lkSource = source
            override val flowType = true
            override val ref: String? = null
            override val campaign: String? = null
        }
        // It is lateinit so that the interactor's lambda can name the presenter built on the next
        // line; the lambda reads it only when called.
        lateinit var presenter: LoginNamePresenter
        // Registration continues the shared repository's strategy and saves through the same
        // session and credentials.
        val registration = RegistrationInteractorImpl(accounts, app.userSession, credentials, type, { presenter }, MainScope())
        presenter = LoginNamePresenter(screen, router, registration, data, AndroidResourceProvider(app), tracker, app.clickhouseTracker)
        screen.presenter = presenter
        return screen
    }

    /**
     * Signs in, through the backend's strategy of the network, with the account that the network's sign-in handed
     * back: [done] once signed in, [askName] when the strategy asks for the user's name first, [refused] with the error
     * otherwise. A cancelled sign-in does nothing.
     */
    fun socialSignIn(result: SocialLoginResult?, done: () -> Unit, askName: (SocialUser) -> Unit, refused: (AccountError) -> Unit) {
        // A failed sign-in that was not cancelled is refused. The cast below then returns, as it
        // also does for a cancelled failure or a null result.
        if (result is SocialLoginResult.Fail && !result.isCancelled) refused(AccountError.SOCIAL_NETWORK)
        val success = result as? SocialLoginResult.Success ?: return
        val user = success.user
        // Types are matched by enum name: a loginType named GOOGLE finds AuthStrategyType.GOOGLE,
        // and a name that no AuthStrategyType shares is refused.
        val type = AuthStrategyType.entries.find { it.name == success.loginType.name } ?: return refused(AccountError.SOCIAL_NETWORK)
        // A missing expiry becomes 0, and socialTypeOf maps the strategy type back to its network.
        val social = SocialUser(user.userId, user.token, user.expiresIn?.toLong() ?: 0, socialTypeOf(type), email = user.email)
        // Each call gets a new main-thread scope that nothing here cancels, so the callbacks run
        // on the main thread even after the screen is gone.
        MainScope().launch {
            try {
                // Each sign-in starts the strategy anew, with the network's type and the current
                // city, before the token is submitted.
                accounts.start(AuthState.Direct(type), cityId())
                // Google sends the token alone. Any other network also sends its user id, the
                // expiry as a float (0 when missing) and the e-mail (empty when missing).
                val action = if (type == AuthStrategyType.GOOGLE) {
                    AccountAction.RequestSocNetGoogle(user.token)
                } else {
                    AccountAction.RequestSocNetImplicit(user.token, user.userId, (user.expiresIn ?: 0).toFloat(), user.email.orEmpty())
                }
                when (val outcome = accounts.submit(action)) {
                    is SubmitOutcome.Authorized -> {
                        // The session is saved with the network's auth type before done runs, so
                        // done sees a signed-in user.
                        app.userSession.signIn(outcome, social.socialType.authType, credentials)
                        done()
                    }
                    else -> {
                        // For any outcome other than Authorized, a Success whose step is
                        // FillUserInfo asks for the name. Otherwise the first error code of a
                        // Retry answer goes through toAccountError; any other outcome passes null
                        // to it.
                        val step = (outcome as? SubmitOutcome.Step)?.result
                        if ((step as? AuthStrategyResult.Success)?.step is AuthStrategyStep.FillUserInfo) {
                            askName(social)
                        } else {
                            refused(((step as? AuthStrategyResult.Retry)?.answer?.errors?.firstOrNull()?.code).toAccountError())
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception in the block lands here, including one thrown from done, askName
                // or refused, and the sign-in ends in refused with SOCIAL_NETWORK.
                errors.handle(e)
                refused(AccountError.SOCIAL_NETWORK)
            }
        }
    }

    private val SocialType.authType
        get() = when (this) {
            SocialType.VK -> UserAuthType.VK
            SocialType.FACEBOOK -> UserAuthType.FB
            SocialType.GOOGLE -> UserAuthType.GO
        }

    /**
     * Only GOOGLE and FB have their own network; every other strategy type maps to VK.
     */
    private fun socialTypeOf(type: AuthStrategyType) = when (type) {
        AuthStrategyType.GOOGLE -> SocialType.GOOGLE
        AuthStrategyType.FB -> SocialType.FACEBOOK
        else -> SocialType.VK
    }
}
