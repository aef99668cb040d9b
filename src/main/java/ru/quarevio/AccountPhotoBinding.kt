/*
 * Holds the account photo block's root and its three views: the hint image, the add-photo round
 * button and the photo image.
 */
package ru.quarevio

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.RoundButton

/** Binding of view_account_photo (the account screen binds it by hand). */
class AccountPhotoBinding(
    private val rootView: ConstraintLayout,
    @JvmField val accountPhotoHintImage: ImageView,
    @JvmField val ivAccountAddPhoto: RoundButton,
    @JvmField val ivAccountPhoto: ImageView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
