/*
 * Drives an SMS confirmation screen. It shows a PIN field and forwards typed, submitted, resent
 * and auto-filled codes to the injected presenter, which calls back into the view methods to
 * update the layout. Codes from the view model's input LiveData reach the presenter only between
 * onResume and onPause. The pending state goes through a LiveData, so the progress dialog only
 * changes while the view lifecycle is active. Nearly every view method dereferences binding with
 * !!, so those calls must come between onCreateView and releaseBinding.
 */
package ru.quarevio.client.modules.confirmsms.presentation.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import javax.inject.Inject

import ru.quarevio.client.R
import ru.quarevio.android.view.PinView
import ru.quarevio.BackPressHandler
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.CancelListener
import ru.quarevio.client.modules.confirmsms.presentation.ConfirmSmsPresenter
import ru.quarevio.ConfirmSmsView
import ru.quarevio.ConfirmSmsViewModel
import ru.quarevio.EventLiveData
import ru.quarevio.FragmentConfirmSmsBinding
import ru.quarevio.Presenter
import ru.quarevio.ProgressDialogFragment
import ru.quarevio.setDebouncedOnClickListener
import ru.quarevio.visible

class ConfirmSmsFragment : LegacyPresenterFragment(), ConfirmSmsView, PinView.PinEnteredListener,
        CancelListener, BackPressHandler {

    override fun getScreenTag(): String = TAG

    @Inject
    lateinit var presenter: ConfirmSmsPresenter

    @Inject
    lateinit var viewModel: ConfirmSmsViewModel
    /**
     * setPending writes here with postValue, and the observer in onViewCreated shows or removes
     * the progress dialog.
     */
    val pendingLiveData = EventLiveData<Boolean>()

    var binding: FragmentConfirmSmsBinding? = null

    /**
     * Hands each value from the view model's input LiveData to the presenter as a received code.
     */
    val inputObserver = Observer { input: String ->
        presenter.onAuthSmsReceived(input)
    }

    override fun onPause() {
        // Removing the observer here and re-adding it in onResume means codes are delivered only
        // while the screen is resumed.
        viewModel.inputLiveData.removeObserver(inputObserver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.inputLiveData.observe(this, inputObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_confirm_sms, container, false)
        binding = FragmentConfirmSmsBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without this listener, completed or partial PINs would not reach onPinEntered and
        // onPinIncomplete.
        binding!!.pinView.pinEnteredListener = this
        binding!!.pinView.requestFocus()
        // The safe calls and the as? cast skip the keyboard when there is no context or the
        // service is not an InputMethodManager.
        context
                ?.getSystemService(Context.INPUT_METHOD_SERVICE)
                ?.let { it as? InputMethodManager }
                ?.showSoftInput(binding!!.pinView, InputMethodManager.SHOW_IMPLICIT)
        super.onViewCreated(view, savedInstanceState)
        // The send button and a completed PIN in onPinEntered both lead to onPinSubmitted.
        binding!!.sendButton.setOnClickListener {
            presenter.onPinSubmitted(binding!!.pinView.pin)
        }
        binding!!.sendAgain.setOnClickListener {
            presenter.onSendAgainClicked()
        }
        // Only this button is debounced; the other two react to every tap.
        binding!!.cannotLogin.setDebouncedOnClickListener {
            presenter.onCannotLoginClicked()
        }
        pendingLiveData.observe(viewLifecycleOwner) { isPending ->
            if (isPending) {
                // Each true value creates a new dialog under the shared tag, which the false
                // branch uses to find it.
                ProgressDialogFragment.newInstance()
                        .run { show(this@ConfirmSmsFragment.childFragmentManager, ProgressDialogFragment.TAG) }
            } else {
                val fragment = childFragmentManager.findFragmentByTag(ProgressDialogFragment.TAG)
                // A false value with no dialog showing does nothing.
                if (fragment != null) {
                    childFragmentManager.beginTransaction().remove(fragment).commit()
                }
            }
        }
    }

    override fun setCannotLoginVisible(isVisible: Boolean) {
        // GONE frees the space, while setErrorVisible uses INVISIBLE, so the error text keeps its
        // slot.
        binding!!.cannotLogin.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setPinError(isError: Boolean) {
        binding!!.pinView.setPinColor(isError)
    }

    override fun setErrorVisible(isVisible: Boolean) {
        binding!!.errorText.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun setPending(isPending: Boolean) {
        pendingLiveData.postValue(isPending)
    }

    override fun releaseBinding() {
        binding = null
    }

    override fun providePresenter(): Presenter? {
        return presenter
    }

    override fun autoFillPin(pin: String) {
        // After one second binding is read again with safe calls, because releaseBinding may have
        // cleared it by then; in that case neither the PIN nor onSetAutoPin is applied.
        binding!!.pinView.postDelayed({
            binding
                ?.pinView
                ?.apply {
                    this.pin = pin
                    presenter.onSetAutoPin()
                }
        }, 1000)
    }

    override fun showDescription(phone: String) {
        binding!!.description.text = getString(R.string.confirm_sms_description, phone)
    }

    override fun setSendButtonVisible(isVisible: Boolean) {
        binding!!.sendButton.visible = isVisible
    }

    override fun showResendDelay(delay: String?) {
        binding!!.sendAgain.apply {
            // Only the first call of a countdown disables, greys and shows the button; each later
            // call just rewrites the text with the new delay.
            if (isEnabled) {
                isEnabled = false
                setTextColor(ContextCompat.getColor(context, R.color.pr_grey_7))
                visibility = View.VISIBLE
            }
        }
        binding!!.sendAgain.text = getString(R.string.confirm_sms_send_again, delay);
    }

    override fun setSendAgainEnabled(isEnabled: Boolean) {
        binding!!.sendAgain.apply {
            this.isEnabled = isEnabled
            // Enabled uses the red colour and disabled the grey one; the delay argument becomes
            // empty.
            setTextColor(ContextCompat.getColor(context, if (isEnabled) {
                R.color.pr_notify_red
            } else {
                R.color.pr_grey_7
            }))
            text = getString(R.string.confirm_sms_send_again, "");
            visibility = View.VISIBLE
        }
    }

    override fun onPinIncomplete() {
        // Passes the partial PIN currently in the field.
        presenter.onPinEdited(binding!!.pinView.pin)
    }

    override fun onPinEntered(pin: String) {
        presenter.onPinSubmitted(pin)
    }

    override fun setPinAutoFilled(isAutoFilled: Boolean) {
        // False does nothing, and true submits whatever PIN the field holds.
        if (isAutoFilled) presenter.submitPin(binding!!.pinView.pin)
    }

    override fun onBackPressed() = presenter.onBackPressed()

    override fun onCancel() {}

    companion object {
        val TAG = ConfirmSmsFragment::class.java.name
    }
}
