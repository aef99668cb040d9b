/*
 * Shows a form for a name, an optional email and a gender, and passes each edit to
 * LoginNamePresenter, which drives the form back through the LoginNameView methods. onCreateView
 * finds every required view and packs them into a LoginNameBinding. binding throws until that has
 * run, and again after releaseBinding. onViewCreated then focuses the name field, opens the
 * keyboard, lets the presenter set up the screen and only then attaches the listeners. The last
 * Snackbar shown is kept so clearErrors can dismiss it.
 */
package ru.quarevio.client.modules.loginname.presentation.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.google.android.material.snackbar.Snackbar
import ru.quarevio.BackPressHandler
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.LoginNameBinding
import ru.quarevio.LoginNameView
import ru.quarevio.Presenter
import ru.quarevio.ViewUtils
import ru.quarevio.android.view.CustomButton
import ru.quarevio.android.view.CustomEditText
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.modules.loginname.presentation.LoginNamePresenter

class LoginNameFragment : LegacyPresenterFragment(), LoginNameView, BackPressHandler {

    private var _binding: LoginNameBinding? = null
    /**
     * Non-null access to the binding; throws NullPointerException before onCreateView or after
     * releaseBinding.
     */
    private val binding get() = _binding!!

    /**
     * Must be assigned before providePresenter or onViewCreated, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: LoginNamePresenter

    /**
     * Holds only the most recent Snackbar from showMessage; a later message replaces the
     * reference.
     */
    private var snackBar: Snackbar? = null

    override fun getScreenTag(): String = TAG

    override fun providePresenter(): Presenter = presenter

    companion object {

        val TAG: String = LoginNameFragment::class.java.name

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_login_name, container, false)
        // Every view of the layout is required; a missing one is reported by its resource name
        fun <T : View> find(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        val submitButton: CustomButton = find(R.id.login_name_btn_submit)
        val emailEditText: CustomEditText = find(R.id.login_name_et_account_email)
        val nameEditText: CustomEditText = find(R.id.login_name_et_account_name)
        val emailGroup: Group = find(R.id.login_name_group_email)
        val radioFemale: RadioButton = find(R.id.login_name_rb_female)
        val radioMale: RadioButton = find(R.id.login_name_rb_male)
        val radioGroupGender: RadioGroup = find(R.id.login_name_rg_account_sex)
        val saveView: View = find(R.id.login_name_save_click_listener)
        val emailSeparatorView: View = find(R.id.login_name_separator_email)
        val nameSeparatorView: View = find(R.id.login_name_separator_name)
        val emailDescription: CustomTextView = find(R.id.login_name_tv_email_description)
        val nameDescription: CustomTextView = find(R.id.login_name_tv_name_description)
        // The cast requires the layout root to be a ConstraintLayout; any other root throws
        // ClassCastException.
        _binding = LoginNameBinding(
            view as ConstraintLayout,
            submitButton,
            emailEditText,
            nameEditText,
            emailGroup,
            radioFemale,
            radioMale,
            radioGroupGender,
            saveView,
            emailSeparatorView,
            nameSeparatorView,
            emailDescription,
            nameDescription
        )
        return view
    }

    override fun setTitle(title: String) {
        activity?.title = title
    }

    override fun setEmail(email: String) = with(binding.emailInput) {
        setText(email)
        // Moves the cursor to the end, e.g. index 5 for a five-letter email, so typing continues
        // after the existing text.
        setSelection(email.length)
    }

    override fun setName(name: String): Unit = with(binding.nameInput) {
        setText(name)
        setSelection(name.length)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        binding.submitButton.isEnabled = enabled
    }

    override fun setEmailVisible(visible: Boolean) {
        ViewUtils.setVisible(binding.emailGroup, visible)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding.nameInput) {
            requestFocus()
            // Without a context or an InputMethodManager, only the keyboard step is skipped; the
            // name field keeps focus.
            val imm: InputMethodManager = this@LoginNameFragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return@with
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }
        super.onViewCreated(view, savedInstanceState)
        // These presenter calls run before any listener is attached, so text or checks set during
        // setup do not reach the change callbacks below.
        presenter.updateToolbarTitle()
        presenter.onViewReady()
        binding.saveClickListener.setOnClickListener { presenter.onSubmitClicked() }
        // orEmpty turns a null text into an empty string, so the presenter always gets a non-null
        // value.
        ViewUtils.onTextChanged(binding.emailInput) { value: String? ->
            presenter.onEmailChanged(value.orEmpty())
        }
        ViewUtils.onTextChanged(binding.nameInput) { value: String? ->
            presenter.onNameChanged(value.orEmpty())
        }
        // Only the checked transition is forwarded. When the group moves the selection, the other
        // button's false event is ignored, so one switch gives one onGenderChanged call.
        binding.maleButton.setOnCheckedChangeListener { _: CompoundButton, value: Boolean ->
            if (value) {
                presenter.onGenderChanged(Gender.MALE)
            }
        }
        binding.femaleButton.setOnCheckedChangeListener { _: CompoundButton, value: Boolean ->
            if (value) {
                presenter.onGenderChanged(Gender.FEMALE)
            }
        }
    }

    override fun showMessage(stringId: Int) {
        // requireView throws IllegalStateException if the fragment has no view at this point.
        val snackBar: Snackbar = Snackbar.make(requireView(), getString(stringId), Snackbar.LENGTH_LONG)
        val textView: TextView = snackBar.view.findViewById<TextView>(R.id.snackbar_text)
        // Allows up to four lines so longer messages are not cut short.
        textView.setMaxLines(4)
        snackBar.show()
        this.snackBar = snackBar
    }

    override fun clearErrors() {
        snackBar?.dismiss()
        snackBar = null
    }

    override fun onBackPressed() {
        // The keyboard is hidden before popping so it does not stay open over the previous screen.
        hideKeyboard()
        parentFragmentManager.popBackStack()
    }

    override fun releaseBinding() {
        // After this call, binding throws until onCreateView runs again.
        _binding = null
    }

}
