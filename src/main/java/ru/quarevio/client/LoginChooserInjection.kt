package ru.quarevio.client

import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import logintype.SocialLoginType
import ru.quarevio.ActivityRouter
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ArgumentUtils
import ru.quarevio.ConfirmSmsRouter
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.FeatureConfig
import ru.quarevio.LoginChooserRouter
import ru.quarevio.LoginFlow
import ru.quarevio.LoginNameRouter
import ru.quarevio.NavigationEvents
import ru.quarevio.client.modules.accountphone.presentation.view.AccountPhoneFragment
import ru.quarevio.client.modules.loginchooser.presentation.LoginChooserPresenter
import ru.quarevio.client.modules.loginchooser.view.LoginChooserFragment
import ru.quarevio.client.modules.loginname.presentation.view.LoginNameFragment
import ru.quarevio.client.modules.loginphoto.data.LoginContext
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.social.rn.SocialLoginActivity
import ru.quarevio.social.rn.data.SocialLoginResult

/**
 * Sets the login chooser's presenter from what the application holds. The phone way opens the phone screen and then
 * the SMS code screen, each with its presenter, in the chooser's container; a social way opens the network's sign-in
 * (SocialLoginActivity) and signs in with its account. A login that the backend follows with the name step opens it;
 * a login done goes home.
 */
internal fun MainApplication.inject(fragment: LoginChooserFragment) {
    val steps = LoginSteps(this, LkSource.MY_PROFILE)

    // The steps take the chooser's place in its container, over the back stack. A chooser still fading in ends its
    // fade first: a view removed while it animates stays drawn in the container until the animation ends.
    fun open(screen: Fragment) {
        fragment.view?.clearAnimation()
        fragment.parentFragmentManager.beginTransaction()
            .replace(fragment.id, screen).addToBackStack(null).commit()
    }
    fun back() = (fragment.activity as? NavigationEvents)?.handleBackPress() ?: Unit
    fun home() = (fragment.activity as? ActivityRouter)?.goToMain(true) ?: Unit

    fun nameScreen(socialUser: SocialUser?) = steps.nameScreen(
        LoginNameFragment(), socialUser, object : LoginNameRouter {
            override fun goBack() = back()

            override fun openMain() = home()

            // The photo step is the login host's (LoginActivity); here the login ends with the name.
            override fun openLoginPhoto(socialUser: SocialUser?, loginType: LoginContext.LoginType) = home()
        },
    )

    val pinRouter = object : ConfirmSmsRouter {
        override fun exit() = back()

        override fun openCannotLogin(show: Boolean) {
            if (show) back()
        }

        override fun finishAuth() = home()

        override fun openRegistration(
            phone: String, pin: String, socialUser: SocialUser?, isTwoFactor: Boolean, lkSource: LkSource, fromProfile: Boolean,
        ) = open(nameScreen(socialUser))

        override fun onPhoneChanged() = back()
    }

    val socialLogin = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        steps.socialSignIn(
            SocialLoginResult.fromIntent(result.data), ::home, { open(nameScreen(it)) },
            { Toast.makeText(this, it.message, Toast.LENGTH_LONG).show() },
        )
    }

    val router = object : LoginChooserRouter {
        override fun openAuthStrategy(type: AuthStrategyType) {
            if (type == AuthStrategyType.PHONE) {
                open(steps.phoneScreen(AccountPhoneFragment(), ::back) { open(steps.pinScreen(it, pinRouter)) })
                return
            }
            // The network's sign-in screen knows VK and Google; no Facebook sign-in is had here.
            val network = SocialLoginType.entries.find { it.name == type.name }
                ?: return Toast.makeText(this@inject, R.string.enter_social_network_error, Toast.LENGTH_LONG).show()
            socialLogin.launch(SocialLoginActivity.createIntent(fragment.requireActivity(), network.value))
        }

        override fun close() = back()
    }
    fragment.chooserPresenter = LoginChooserPresenter(
        fragment, router, AppSocialAvailability(this, FeatureConfig(this)), object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) = clickhouseTracker.track(event)
        }, ErrorHandler { ErrorLogger.log(it) },
    )

    // A way chosen on the intro starts once the chooser is created, and only the first time (its flow forgets it).
    val way = ArgumentUtils.getArgument<LoginFlow>(fragment)?.way ?: return
    fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_CREATE) {
            ArgumentUtils.putArgument(fragment, LoginFlow())
            router.openAuthStrategy(way)
        }
    })
}
