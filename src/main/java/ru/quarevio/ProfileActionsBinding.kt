/*
 * Holds the views of the profile actions block: a title, a description, and primary and secondary
 * buttons, with the ConstraintLayout as the ViewBinding root.
 */
package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.view.CustomTextView

/** Binding of profile_list_actions_view (ProfileActionsView binds it by hand). */
internal class ProfileActionsBinding(
    private val rootView: ConstraintLayout,
    val btnPrimary: CustomTextView,
    val btnSecondary: CustomTextView,
    val description: CustomTextView,
    val title: CustomTextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
