/*
 * Holds the views of the contacts-access block: a description, a switch with its title, and a
 * terms text, all under a ConstraintLayout root.
 */
package ru.quarevio

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.MRegularTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView

/** Binding of view_account_access_to_contacts (the account screen binds it by hand). */
class AccessToContactsBinding(
    private val rootView: ConstraintLayout,
    @JvmField val accountAccessContactsDescription: SRegularTextView,
    @JvmField val accountAccessContactsSwitcher: SwitchCompat,
    @JvmField val accountAccessContactsSwitcherTitle: MRegularTextView,
    @JvmField val accountAccessContactsTerms: SRegularTextView,
) : ViewBinding {
    /**
     * Returns the root passed to the constructor, since this class looks up no views itself.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
