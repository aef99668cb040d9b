/*
 * Holds the registration name screen's views, which are passed in already found. emailGroup is a
 * ConstraintLayout Group, so changing its visibility shows or hides every view it references.
 */
package ru.quarevio

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import ru.quarevio.android.view.CustomButton
import ru.quarevio.android.view.CustomEditText
import ru.quarevio.android.view.CustomTextView

/** Binding of fragment_login_name (the registration name screen binds it by hand). */
internal class LoginNameBinding(
    private val rootView: ConstraintLayout,
    val submitButton: CustomButton,
    val emailInput: CustomEditText,
    val nameInput: CustomEditText,
    val emailGroup: Group,
    val femaleButton: RadioButton,
    val maleButton: RadioButton,
    val genderGroup: RadioGroup,
    val saveClickListener: View,
    val emailSeparator: View,
    val nameSeparator: View,
    val emailDescription: CustomTextView,
    val nameDescription: CustomTextView,
) : ViewBinding {
    /**
     * Returns the narrower ConstraintLayout type, so callers get the layout without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
