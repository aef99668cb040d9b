/*
 * Shows the phone-entry step of login and passes user input to a presenter, which updates the
 * screen through the AccountPhoneView methods. The view binding exists from onCreateView until
 * releaseBinding sets it to null. Every view method dereferences it with !!, so they may only be
 * called while the view exists. The presenter is not created here and must be assigned before
 * onViewCreated or onBackPressed run. When the enter animation ends, the phone field takes focus
 * and the keyboard opens.
 */
package ru.quarevio.client.modules.accountphone.presentation.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import ru.quarevio.AccountPhoneBinding
import ru.quarevio.AccountPhoneView
import ru.quarevio.BackPressHandler
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.CancelListener
import ru.quarevio.LogcatLogger
import ru.quarevio.client.modules.accountphone.presentation.AccountPhonePresenter
import com.google.android.gms.auth.api.phone.SmsRetriever
import ru.quarevio.Presenter
import ru.quarevio.ProgressDialogFragment
import ru.quarevio.ViewUtils
import ru.quarevio.android.view.phone.PhoneView
import ru.quarevio.client.R

class AccountPhoneFragment : LegacyPresenterFragment(), AccountPhoneView, BackPressHandler, CancelListener {
	@JvmField
	var binding: AccountPhoneBinding? = null

	/**
	 * Assigned from outside this class; any read before that throws
	 * UninitializedPropertyAccessException.
	 */
	internal lateinit var presenter: AccountPhonePresenter

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
		val viewBinding = AccountPhoneBinding.inflate(inflater, container, false)
		binding = viewBinding
		return viewBinding.root
	}

	fun getScreenName(): String = TAG

	override fun releaseBinding() {
		binding = null
	}

	override fun providePresenter(): Presenter = presenter

	override fun onCancel() {}

	override fun onBackPressed() = presenter.onBackPressed()

	/**
	 * Only an enter transition with a real animation resource gets the focus listener. A nextAnim
	 * of 0 means there is no animation, and exits also return null, which leaves the transition to
	 * the framework.
	 */
	override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
		return if (enter && nextAnim != 0) {
			AnimationUtils.loadAnimation(context, nextAnim)?.apply {
				setAnimationListener(
						object : Animation.AnimationListener {
							// Once the enter transition is over, focus the phone input and show the keyboard
							override fun onAnimationEnd(animation: Animation?) {
								val phoneView = binding!!.etPhone
								// The field is made focusable in touch mode first, because
								// requestFocus has no effect on a view that can't take focus in
								// touch mode.
								phoneView.binding.phoneText.isFocusableInTouchMode = true
								phoneView.binding.phoneText.requestFocus()
								val inputMethodManager = phoneView.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
								inputMethodManager?.showSoftInput(phoneView.binding.phoneText, InputMethodManager.SHOW_IMPLICIT)
							}

							override fun onAnimationRepeat(animation: Animation?) {

							}

							override fun onAnimationStart(animation: Animation?) {

							}
						}
				)
			}

		} else {
			null
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		activity?.setTitle(R.string.account_phone_toolbar_title)

		// Every edit passes the phone string, its formatted text and the validity flag straight to
		// the presenter.
		binding!!.etPhone.setOnPhoneListener(object : PhoneView.PhoneViewListener {
			override fun onPhoneChanged(phone: String, formatted: String, isValid: Boolean) {
				presenter.onPhoneTextChanged(phone, formatted, isValid)
			}
		})

		ViewUtils.setOnSingleClickListener(binding!!.btnRequestPin) { presenter.onRequestPinClicked() }
		ViewUtils.setOnSingleClickListener(binding!!.fragmentAccountPhoneCannotLogin) { presenter.onCannotLoginClicked() }
	}

	override fun showProgress(show: Boolean) {
		val tag = ProgressDialogFragment.TAG

		// Showing adds a new ProgressDialogFragment under the shared tag, and hiding dismisses
		// whatever fragment that tag finds. The state-loss variants let this run after state is
		// saved, when a plain commit or dismiss would throw.
		if (show) {
			val progressDialog = ProgressDialogFragment.newInstance()
			childFragmentManager.beginTransaction()
					.add(progressDialog, tag).commitAllowingStateLoss()
		} else {
			val pdf = childFragmentManager.findFragmentByTag(tag)
			(pdf as? DialogFragment)?.dismissAllowingStateLoss()
		}
	}

	override fun setCannotLoginVisible(show: Boolean) {
		binding!!.fragmentAccountPhoneCannotLogin.visibility = if (show) View.VISIBLE else View.GONE
	}

	/**
	 * Starts listening for an incoming SMS through the Play services retriever. Failures are only
	 * logged, and nothing happens if the fragment has no context.
	 */
	override fun startSmsRetriever() {
		context?.let { context ->
			SmsRetriever.getClient(context).startSmsRetriever().addOnFailureListener { e ->
				LogcatLogger.logError("Logger TAG", e)
			}
		}
	}

	/**
	 * reSendTime is the format argument of account_phone_re_send_message, and the label is made
	 * visible before its text is set.
	 */
	override fun showResendTime(reSendTime: String) {
		ViewUtils.setVisible(binding!!.tvReSendTime, true)
		binding!!.tvReSendTime.text = getString(R.string.account_phone_re_send_message, reSendTime)
	}

	override fun hideResendTime() {
		ViewUtils.setVisible(binding!!.tvReSendTime, false)
	}

	override fun showPhone(phone: String) {
		binding!!.etPhone.phone = phone
	}

	override fun setRequestPinEnabled(enabled: Boolean) {
		binding!!.btnRequestPin.isEnabled = enabled
	}

	companion object {
		@JvmField
		val TAG: String = AccountPhoneFragment::class.java.name
	}
}
