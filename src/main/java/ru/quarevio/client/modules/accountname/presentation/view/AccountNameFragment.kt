/*
 * Provides the screen for editing the account name and gender: it sends user input to the
 * presenter and renders what the presenter asks for. onCreateView inflates the layout and builds
 * the binding by hand. onViewCreated attaches listeners that call presenter methods. The presenter
 * answers through the view methods setName, setGender, setSaveEnabled, showProgress, showError and
 * dismissSnackbar. The binding is only usable between onCreateView and releaseBinding, and
 * presenter is lateinit, so it has to be assigned before a listener fires or providePresenter is
 * called.
 */
package ru.quarevio.client.modules.accountname.presentation.view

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
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import ru.quarevio.AccountNameBinding
import ru.quarevio.AccountNamePresenterApi
import ru.quarevio.AccountNameView
import ru.quarevio.BackPressHandler
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.CancelListener
import ru.quarevio.Presenter
import ru.quarevio.ProgressDialogFragment
import ru.quarevio.ViewUtils
import ru.quarevio.android.view.CustomEditText
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R
import ru.quarevio.client.core.common.Gender

class AccountNameFragment : LegacyPresenterFragment(), AccountNameView, CancelListener,
    BackPressHandler {

    companion object {

        val TAG: String = AccountNameFragment::class.java.getName()
    }

    /**
     * Only the latest error snackbar is kept, so showError can dismiss it before showing a new
     * one.
     */
    private var snackbar: Snackbar? = null
    lateinit var presenter: AccountNamePresenterApi

    /**
     * Non-null from a successful onCreateView until releaseBinding runs.
     */
    private var binding: AccountNameBinding? = null

    override fun getScreenTag(): String {
        return TAG
    }

    override fun providePresenter(): Presenter? {
        return this.presenter
    }

    override fun setName(name: String) {
        requireBinding.etAccountName.apply {
            setText(name)
            // Puts the cursor after the last character of the new text.
            setSelection(name.length)
        }
    }

    override fun showProgress(show: Boolean) {
        // Showing adds a new dialog on every call. Hiding removes the first fragment found under
        // this tag, and does nothing if there is none.
        val tag = ProgressDialogFragment.TAG
        val fm: FragmentManager = childFragmentManager
        if (show) {
            val dialog = ProgressDialogFragment.newInstance()
            dialog.show(fm, tag)
        } else {
            fm.findFragmentByTag(tag)?.let { dialog ->
                fm.beginTransaction().remove(dialog).commit()
            }
        }
    }

    override fun setSaveEnabled(boolean: Boolean) {
        requireBinding.btnSave.isEnabled = boolean
    }

    override fun setGender(gender: Gender) {
        when (gender) {
            Gender.MALE -> {
                requireBinding.rbMale.isChecked = true
            }
            Gender.FEMALE -> {
                requireBinding.rbFemale.isChecked = true
            }
            // Leaves both buttons in whatever state they already have.
            Gender.UNKNOWN -> {
                //do nothing
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.account_name_toolbar_title)
        requireBinding.etAccountName.requestFocus()
        // The cast and the context are both allowed to be null; the keyboard is then simply not
        // shown.
        val imm: InputMethodManager? = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        imm?.showSoftInput(requireBinding.etAccountName, InputMethodManager.SHOW_IMPLICIT)

        // A transparent drawable hides the radio circle, leaving only the button's text and
        // background.
        requireBinding.rbMale.setButtonDrawable(
            android.R.color.transparent) //убираем radio button слева

        requireBinding.rbFemale.setButtonDrawable(
            android.R.color.transparent) //убираем radio button слева

        super.onViewCreated(view, savedInstanceState)

        // Index 0 maps to MALE and index 1 to FEMALE in GenderCheckListener.
        requireBinding.rbMale.setOnCheckedChangeListener(AccountNameFragment.GenderCheckListener(0, this))
        requireBinding.rbFemale.setOnCheckedChangeListener(AccountNameFragment.GenderCheckListener(1,this))

        requireBinding.btnSave.setOnClickListener { presenter.onSaveClicked() }

        requireBinding.etAccountName.apply {
            // Every text change goes to the presenter, and a null text is reported as empty.
            ViewUtils.onTextChanged(this) { presenter.onNameEdited(it.orEmpty()) }
        }
    }

    override fun releaseBinding() {
        binding = null
    }

    override fun onBackPressed() {
        hideKeyboard()
        parentFragmentManager.popBackStack()
    }

    override fun showError(messageRes: Int) {
        // Drops the previous snackbar first, so at most one error is on screen.
        snackbar?.let {
            it.dismiss()
            snackbar = null
        }
        // LENGTH_INDEFINITE keeps the error visible until it is dismissed, either here on the next
        // error or through dismissSnackbar.
        val sb = Snackbar.make(requireView(),
            messageRes, BaseTransientBottomBar.LENGTH_INDEFINITE
        )
        snackbar = sb
        // Lets a long message wrap onto up to four lines.
        sb.view.findViewById<TextView>(R.id.snackbar_text).maxLines = 4
        sb.show()
    }

    override fun dismissSnackbar() {
        // Dismisses the current snackbar if there is one. The reference stays until the next
        // showError replaces it.
        snackbar?.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_account_name, container, false)
        // i holds the ID of the view being looked up, so the exception names the first one that is
        // missing. For example, if rb_male is absent, i is R.id.rb_male when the chain stops.
        var i = R.id.btn_save
        val btnSave = view.findViewById<CustomTextView>(R.id.btn_save)
        if (btnSave != null) {
            i = R.id.et_account_name
            val etAccountName = view.findViewById<CustomEditText>(R.id.et_account_name)
            if (etAccountName != null) {
                i = R.id.rb_female
                val rbFemale = view.findViewById<RadioButton>(R.id.rb_female)
                if (rbFemale != null) {
                    i = R.id.rb_male
                    val rbMale = view.findViewById<RadioButton>(R.id.rb_male)
                    if (rbMale != null) {
                        i = R.id.rg_account_sex
                        val rgAccountSex = view.findViewById<RadioGroup>(R.id.rg_account_sex)
                        if (rgAccountSex != null) {
                            i = R.id.separator_name
                            val separatorName = view.findViewById<View>(R.id.separator_name)
                            if (separatorName != null) {
                                i = R.id.tv_sex_title
                                val tvSexTitle = view.findViewById<CustomTextView>(R.id.tv_sex_title)
                                if (tvSexTitle != null) {
                                    // The binding is built only after all seven views are found,
                                    // and the root must be a ConstraintLayout for the cast to
                                    // succeed.
                                    binding = AccountNameBinding(view as ConstraintLayout,
                                        btnSave, etAccountName, rbFemale, rbMale, rgAccountSex, separatorName, tvSexTitle
                                    )
                                    return view
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup returned null. getResourceName turns the stored ID into its
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
    }

    private val requireBinding: AccountNameBinding
        get() = binding!!


    /**
     * One instance is attached to each radio button, and index says which gender that button
     * stands for.
     */
    class GenderCheckListener(private val index: Int, private val fragment: AccountNameFragment) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            when (index) {
                0 -> {
                    // Events with isChecked false are ignored, so only a selection reaches the
                    // presenter.
                    if (isChecked) {
                        fragment.presenter.onGenderClicked(Gender.MALE)
                    }
                }
                1 -> {
                    if (isChecked) {
                        fragment.presenter.onGenderClicked(Gender.FEMALE)
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Required by CancelListener. Cancelling needs no action on this screen.
     */
    override fun onCancel() {
        //do nothing
    }



}
