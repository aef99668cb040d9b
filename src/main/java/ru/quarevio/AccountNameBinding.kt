/*
 * Holds the name screen's views: the name field and its separator, a save text, and a gender radio
 * group with its male and female buttons and its title, under the ConstraintLayout root that
 * getRoot returns.
 */
package ru.quarevio

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.android.view.CustomEditText
import ru.quarevio.android.view.CustomTextView

/** Binding of fragment_account_name (the name and gender screen binds it by hand). */
class AccountNameBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnSave: CustomTextView,
    @JvmField val etAccountName: CustomEditText,
    @JvmField val rbFemale: RadioButton,
    @JvmField val rbMale: RadioButton,
    @JvmField val rgAccountSex: RadioGroup,
    @JvmField val separatorName: View,
    @JvmField val tvSexTitle: CustomTextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
