/*
 * Hosts the login flow as a stack of fragment screens in one container and routes between them, so
 * each screen asks the activity to move forward, back or out. onCreate picks the first screen from
 * the launching intent: a handled deep link, a force-login request, a social user, or the default
 * screen. Every screen, including the first, is added to the back stack. Finishing login either
 * hands over to AppActivity in force-login mode or returns RESULT_OK to the caller.
 */
package ru.quarevio.client.modules.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.quarevio.AccountEmailModel
import ru.quarevio.AccountEmailParams
import ru.quarevio.AccountPhoneArgs
import ru.quarevio.ArgumentUtils
import ru.quarevio.BackPressHandler
import ru.quarevio.BottomBarController
import ru.quarevio.ConfirmSmsRouter
import ru.quarevio.DeepLinkEvent
import ru.quarevio.DeepLinkHandler
import ru.quarevio.ForceLoginFragment
import ru.quarevio.ForceLoginParams
import ru.quarevio.FragmentContainerHost
import ru.quarevio.LoginNameParams
import ru.quarevio.LoginNameRouter
import ru.quarevio.LoginPhotoFragment
import ru.quarevio.LoginPhotoRouter
import ru.quarevio.LoginScreen
import ru.quarevio.LoginScreenParams
import ru.quarevio.UserSession
import ru.quarevio.ViewUtils
import ru.quarevio.client.MainApplication as App
import ru.quarevio.client.inject
import ru.quarevio.client.R
import ru.quarevio.client.modules.accountemail.presentation.view.AccountEmailFragment
import ru.quarevio.client.modules.accountphone.presentation.view.AccountPhoneFragment
import ru.quarevio.client.modules.loginname.presentation.view.LoginNameFragment
import ru.quarevio.client.modules.loginphoto.data.LoginContext
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.client.modules.activities.AppActivity

class LoginActivity : AppCompatActivity(), FragmentContainerHost, BottomBarController, ConfirmSmsRouter, AccountEmailModel,
		LoginNameRouter, LoginPhotoRouter, BackPressHandler, DeepLinkEvent {

	override fun getContainerId(): Int = R.id.force_login_container_root
	private val activityContextProvider = this

	@JvmField
	@Inject
	var loginSession: UserSession? = null

	@JvmField
	@Inject
	var deepLinkRouter: DeepLinkHandler? = null

	override fun getActivityContext(): Context = activityContextProvider

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		(application as App).inject(this)

		setContentView(R.layout.activity_force_login)
		setSupportActionBar(findViewById(R.id.force_login_toolbar))
		supportActionBar?.setDisplayShowHomeEnabled(true)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		// Deep links are checked only on first creation, because after recreation the fragment
		// manager restores the screens itself. Once the handler takes the intent, onCreate stops
		// here whatever the extras hold.
		if (savedInstanceState == null && deepLinkRouter!!.handle(intent)) {
			// With extras present, a non-null userId closes the activity at once, and otherwise
			// the default screen opens. Without extras, no screen is added here.
			if (intent.extras != null) {
				if (loginSession!!.userId != null) {
					finish()
				} else {
					showInitialFragment()
				}
			}

			return
		}

		val isForceLogin = intent.getBooleanExtra(EXTRA_IS_FORCE_LOGIN, false)
		val isAfterLogout = intent.getBooleanExtra(EXTRA_IS_AFTER_LOGOUT, false)
		val socialUser = intent.getParcelableExtra<SocialUser>(EXTRA_SOCIAL_USER)

		if (isForceLogin) {
			// Each branch adds a screen only when the container is empty, so a recreated activity
			// keeps its restored screen instead of stacking a second one.
			if (supportFragmentManager.findFragmentById(getContainerId()) == null) {
				supportFragmentManager
						.beginTransaction()
						.addToBackStack(ForceLoginFragment.TAG)
						.add(getContainerId(), ForceLoginFragment().apply {
							ArgumentUtils.withArguments(this, ForceLoginParams(isAfterLogout))
						}, ForceLoginFragment.TAG)
						.commit()
			}
		} else if (socialUser != null) {
			if (supportFragmentManager.findFragmentById(getContainerId()) == null) {
				val logingType = if (isForceLogin) LkSource.FORCE_LOGIN else LkSource.MY_PROFILE
				supportFragmentManager
						.beginTransaction()
						.addToBackStack(AccountPhoneFragment.TAG)
						.add(getContainerId(), AccountPhoneFragment().apply {
							ArgumentUtils.withArguments(this, AccountPhoneArgs("", true, socialUser = socialUser, source = logingType))
						}, AccountPhoneFragment.TAG)
						.commit()
			}
		} else {
			showInitialFragment()
		}
	}

	private fun showInitialFragment() {
		if (supportFragmentManager.findFragmentById(getContainerId()) == null) {
			supportFragmentManager
					.beginTransaction()
					.addToBackStack(ForceLoginFragment.TAG)
					.add(getContainerId(), ForceLoginFragment(), ForceLoginFragment.TAG)
					.commit()
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			android.R.id.home -> {
				onBackPressed()
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	/**
	 * Each screen added this way goes on the back stack under its tag and slides in from the
	 * right. The last two animations play when it is popped.
	 */
	fun replaceFragment(fragment: Fragment, tag: String) {
		supportFragmentManager.beginTransaction()
				.addToBackStack(tag)
				.setCustomAnimations(R.anim.fragment_translate_right_in, R.anim.fragment_translate_left_out,
						R.anim.fragment_translate_left_in, R.anim.fragment_translate_right_out)
				.replace(getContainerId(), fragment, tag)
				.commit()
	}

	override fun setToolbarVisible(show: Boolean) {
		val appBar = findViewById<View>(R.id.force_login_app_bar_layout)
		// The fake toolbar is shown exactly when the real app bar is hidden, so only one of the
		// two is visible at a time.
		ViewUtils.setVisible(findViewById(R.id.force_login_fake_toolbar), !show)
		appBar.visibility = if (show) View.VISIBLE else View.GONE
	}

	override fun openLoginPhoto(user: SocialUser?, type: LoginContext.LoginType) {
		val loginContext = LoginContext(user, type)
		val fragment = LoginPhotoFragment()
		ArgumentUtils.withArguments(fragment, loginContext)
		replaceFragment(fragment, LoginPhotoFragment.TAG)
	}

	override fun returnToAccountPhone() {
		// Flag 0 pops every entry above the one named AccountPhoneFragment.TAG and keeps that
		// entry. If no entry has that name, nothing is popped.
		supportFragmentManager.popBackStack(AccountPhoneFragment.TAG, 0)
	}

	override fun openAccountEmail(context: LoginContext) {
		// Only force login goes on to the email screen. In every other mode, reaching this step
		// ends the activity with RESULT_OK.
		if (intent.getBooleanExtra(EXTRA_IS_FORCE_LOGIN, false)) {
			val socialUser = context.socialUser
			val fragment = AccountEmailFragment()
			ArgumentUtils.withArguments(fragment, AccountEmailParams(null, true, socialUser))
			replaceFragment(fragment, AccountEmailFragment.TAG)
		} else {
			setResult(Activity.RESULT_OK)
			finish()
		}
	}

	override fun openLoginName(
			email: String,
			phone: String,
			socialUser: SocialUser?,
			auth: Boolean,
			source: LkSource,
			register: Boolean
	) {
		val params = LoginNameParams(email, phone, socialUser, auth, source, register)
		val fragment = LoginNameFragment()
		ArgumentUtils.withArguments(fragment, params)
		replaceFragment(fragment, LoginNameFragment.TAG)
	}

	/**
	 * Refreshes the notifications count through the application component after the login state
	 * changes.
	 */
	override fun notifyLoginChanged() = (applicationContext as App).appComponent.notificationsCountUseCase().refresh()

	override fun onLoginCompleted() = finishLogin()

	override fun onNavigationFinished() {}

	override fun finishLogin() {
		// Force login hands over to AppActivity with the original extras and data, so anything
		// the launching intent carried is passed on. Otherwise the result goes back to the caller.
		if (intent.getBooleanExtra(EXTRA_IS_FORCE_LOGIN, false)) {
			startWithTransition(AppActivity.createIntent(this).apply {
				putExtras(intent)
				data = intent.data
			})
			finish()
		} else {
			setResult(Activity.RESULT_OK)
			finish()
		}
	}

	override fun restartLogin(afterLogout: Boolean) {
		// Starts the login screen again with the logout flag and copies this intent's extras and
		// data onto the new intent. Copied extras overwrite any key of the same name that
		// createIntent set.
		startWithTransition(LoginScreen(LoginScreenParams(isAfterLogout = afterLogout)).createIntent(this).apply {
			putExtras(intent)
			data = intent.data
		})
		finish()
	}

	override fun exit() = navigateBack()

	override fun goBack() = navigateBack()

	override fun back() = navigateBack()

	override fun finishAuth() = finishLogin()

	override fun openMain() = finishLogin()

	override fun onPhoneChanged() = returnToAccountPhone()

	/** The login can't go on with this number: back to the phone step for another one. */
	override fun openCannotLogin(show: Boolean) {
		if (show) returnToAccountPhone()
	}

	/**
	 * Registration reuses the name screen with an empty email and register set to true. auth is
	 * the inverse of fromProfile, so a call with fromProfile false gives auth true.
	 */
	override fun openRegistration(phone: String, pin: String, socialUser: SocialUser?, isTwoFactor: Boolean, lkSource: LkSource, fromProfile: Boolean) =
			openLoginName("", phone, socialUser, !fromProfile, lkSource, true)

	override fun navigateBack() {
		// A count of 1 means only the first screen remains, so the activity finishes instead of
		// popping to an empty container. With 3 entries, one pop leaves 2.
		if (supportFragmentManager.backStackEntryCount > 1) {
			supportFragmentManager.popBackStack()
		} else {
			finish()
		}
	}

	override fun onBackPressed() {
		// Toolbar home also lands here. A BackPressHandler screen decides itself whether to pop or
		// finish.
		val fragment = supportFragmentManager.findFragmentById(getContainerId())
		if (fragment is BackPressHandler) {
			fragment.onBackPressed()
		} else {
			super.onBackPressed()
		}
	}

	companion object {
		private const val EXTRA_IS_FORCE_LOGIN = "EXTRA_IS_FORCE_LOGIN"
		private const val EXTRA_IS_AFTER_LOGOUT = "EXTRA_IS_AFTER_LOGOUT"
		private const val EXTRA_SOCIAL_USER = "EXTRA_SOCIAL_USER"

		/**
		 * Intents built here always set force login, so onCreate opens ForceLoginFragment unless a
		 * deep link is handled first.
		 */
		fun newIntent(context: Context, isAfterLogout: Boolean): Intent {
			val intent = Intent(context, LoginActivity::class.java)
			intent.putExtra(EXTRA_IS_FORCE_LOGIN, true)
			intent.putExtra(EXTRA_IS_AFTER_LOGOUT, isAfterLogout)
			return intent
		}

		/**
		 * Starts the next activity and replaces its window transition with the same slide used
		 * between fragments.
		 */
		private fun LoginActivity.startWithTransition(intent: Intent) {
			startActivity(intent)
			overridePendingTransition(R.anim.fragment_translate_right_in, R.anim.fragment_translate_left_out)
		}
	}
}
