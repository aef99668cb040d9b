/*
 * Fragment that implements the account email view: it builds its view binding by hand, wires the
 * email field and the submit and skip controls to the presenter, and renders what the presenter
 * asks for, including the confirmation dialog. presenter must be assigned before the view is
 * created, because onViewCreated calls it right away. binding exists only between onCreateView and
 * releaseBinding. Every view method dereferences it with !!, so the presenter must call into the
 * view only inside that window.
 */
package ru.quarevio.client.modules.accountemail.presentation.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import ru.quarevio.AccountEmailFragmentBinding
import ru.quarevio.AccountEmailPresenterApi
import ru.quarevio.AccountEmailView
import ru.quarevio.BackPressHandler
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.ViewUtils
import ru.quarevio.android.view.CustomButton
import ru.quarevio.android.view.CustomEditText
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

class AccountEmailFragment : LegacyPresenterFragment(), AccountEmailView, BackPressHandler {

    /**
     * Set in onCreateView and cleared in releaseBinding, so the views of a destroyed layout are
     * not held.
     */
    private var binding: AccountEmailFragmentBinding? = null

    lateinit var presenter: AccountEmailPresenterApi
    val screenName = TAG

    override fun providePresenter() = presenter

    override fun setProgressVisible(visible: Boolean) {
        // The skip button is shown only when visible is true; the presenter passes isForceLogin
        // here.
        ViewUtils.setVisible(binding!!.btnSkip, visible)
    }

    override fun setEmail(email: String) {
        binding!!.etEmail.apply {
            setText(email)
            // Moves the cursor to the end of the prefilled text.
            setSelection(email.length)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_account_email, container, false)
        // Each missingId assignment comes before its lookup, so if findViewById returns null, the
        // exception names the first absent view. The lookup order matches the binding
        // constructor's arguments.
        var missingId = R.id.account_email_btn_skip
        val btnSkip: CustomTextView? = view.findViewById(R.id.account_email_btn_skip)
        if (btnSkip != null) {
            missingId = R.id.btn_submit
            val btnSubmit: CustomButton? = view.findViewById(R.id.btn_submit)
            if (btnSubmit != null) {
                missingId = R.id.et_email
                val etEmail: CustomEditText? = view.findViewById(R.id.et_email)
                if (etEmail != null) {
                    missingId = R.id.separator_email
                    val separatorEmail: View? = view.findViewById(R.id.separator_email)
                    if (separatorEmail != null) {
                        // The layout root must be a ConstraintLayout; the cast throws otherwise.
                        val root = view as ConstraintLayout
                        binding = AccountEmailFragmentBinding(root, btnSkip, btnSubmit, etEmail, separatorEmail)
                        return root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun releaseBinding() {
        binding = null
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        binding!!.btnSubmit.isEnabled = enabled
    }

    override fun displayResultPopUp(email: String) {
        // Without an attached context, the popup is skipped and the presenter's follow-up callback
        // never runs.
        context?.let {
            val subtitle = getString(R.string.account_email_dialog_confirm_email_subtitle, email)
            // Wraps the presenter callback so the button's click handler runs it before dismissing
            // the dialog.
            val mainAction = { presenter.onDialogSubmittedButtonClick() }

            val dialogView = LayoutInflater.from(it).inflate(R.layout.dialog_title, null)
            // Not cancelable, so the user can leave only through the button, which routes through
            // the presenter.
            val dialog: Dialog = AlertDialog.Builder(it, R.style.CustomAlertDialog)
                .setView(dialogView)
                .setCancelable(false)
                .create()

            dialogView.findViewById<CustomTextView>(R.id.tv_title).apply {
                visibility = View.VISIBLE
                setText(R.string.account_email_dialog_confirm_email_title)
            }
            dialogView.findViewById<CustomTextView>(R.id.tv_subtitle).apply {
                visibility = View.VISIBLE
                text = subtitle
            }
            dialogView.findViewById<CustomTextView>(R.id.btn_black).apply {
                visibility = View.VISIBLE
                setText(R.string.account_email_dialog_confirm_email_button)
                setOnClickListener {
                    mainAction()
                    dialog.dismiss()
                }
            }

            val resources = it.resources
            // Padding is given as left, top, right, bottom, each read from a dimension resource.
            dialogView.setPadding(
                resources.getDimensionPixelSize(R.dimen.huge_padding),
                resources.getDimensionPixelSize(R.dimen.bigges_padding),
                resources.getDimensionPixelSize(R.dimen.std_padding),
                resources.getDimensionPixelSize(R.dimen.bigger_padding)
            )
            dialog.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.account_email_toolbar_title)

        // Focuses the field and asks for the soft keyboard; with SHOW_IMPLICIT this is a request
        // the system may decline.
        binding!!.etEmail.requestFocus()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(binding!!.etEmail, InputMethodManager.SHOW_IMPLICIT);

        super.onViewCreated(view, savedInstanceState)
        // Runs after super, so base setup is done before the presenter prefills the email and sets
        // skip visibility. The listeners are attached only after that, so the prefill does not
        // trigger onEmailChanged.
        presenter.onViewCreated()

        binding!!.btnSubmit.setOnClickListener {
            presenter.onSubmitEmail(binding!!.etEmail.text.toString())
        }
        ViewUtils.onTextChanged(binding!!.etEmail) {
            // A null text reaches the presenter as an empty string.
            presenter.onEmailChanged(it.orEmpty())
        }
        binding!!.btnSkip.setOnClickListener {
            presenter.onSkipClick()
        }
    }

    /**
     * Shows success before handing the back press to the presenter, which navigates back.
     */
    override fun onBackPressed() {
        showSuccess()
        presenter.onBackPressed()
    }

    companion object {
        @JvmField
        val TAG: String = AccountEmailFragment::class.java.name
    }

}
