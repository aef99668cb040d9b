/*
 * Holds every view of the account screen: toolbar, photo, name, phone, e-mail, social networks,
 * the reviews block with its counters, contacts access, and the logout and delete buttons, under a
 * LinearLayout root. Three fields are nested bindings rather than views, and their own getRoot
 * gives the view. The e-mail error container is a ViewStub, which shows nothing until it is
 * inflated and is replaced in the hierarchy when that happens.
 */
package ru.quarevio

import android.view.ViewStub
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.listitem.LListItemComponent
import ru.quarevio.client.core.designsystem.text.LRegularTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView

/** Binding of fragment_account (the account screen binds it by hand). */
class AccountBinding(
    private val rootView: LinearLayout,
    @JvmField val accountAccessToContacts: AccessToContactsBinding,
    @JvmField val accountEmailErrorContainer: ViewStub,
    @JvmField val accountEmailView: LListItemComponent,
    @JvmField val accountReviewsCountersGroup: Group,
    @JvmField val accountReviewsDetails: SRegularTextView,
    @JvmField val accountReviewsListItem: LListItemComponent,
    @JvmField val accountReviewsNegativeCounter: LRegularTextView,
    @JvmField val accountReviewsOnClient: ConstraintLayout,
    @JvmField val accountReviewsPositiveCounter: LRegularTextView,
    @JvmField val accountToolbar: ToolbarComponent,
    @JvmField val btnDeleteAccount: LButton,
    @JvmField val btnLogout: LButton,
    @JvmField val viewAccountName: LListItemComponent,
    @JvmField val viewAccountPhone: LListItemComponent,
    @JvmField val viewAccountPhoto: AccountPhotoBinding,
    @JvmField val viewSocialNetworks: SocialNetworksBinding,
) : ViewBinding {
    /**
     * Returns the root passed to the constructor, since this class looks up no views itself.
     */
    override fun getRoot(): LinearLayout = rootView
}
