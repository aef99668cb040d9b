/*
 * Holds the views of the client profile card so callers can reach them as fields, with the
 * CardView kept as the root. The fields are JvmField, so Java code reads them directly without
 * getters.
 */
package ru.quarevio

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.HeadlineTextView
import ru.quarevio.client.core.designsystem.text.LBoldTextView
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView
import ru.quarevio.client.core.designsystem.text.SBoldTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView

/** Binding of client_profile_component. */
class ClientProfileBinding(
    private val root: CardView,
    @JvmField val name: HeadlineTextView,
    @JvmField val photo: ImageView,
    @JvmField val registrationDate: MRegularTextView,
    @JvmField val verifiedGroup: Group,
    @JvmField val verifiedPhoneText: MRegularTextView
) : ViewBinding {
    /**
     * Returns CardView rather than View through a covariant override, so callers get the card type
     * without a cast.
     */
    override fun getRoot(): CardView = root
}
