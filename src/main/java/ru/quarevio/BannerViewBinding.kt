/*
 * Holds the banner layout's views. Nothing here looks them up, so whoever builds it supplies each
 * view, and getRoot returns the constraint layout it was given.
 */
package ru.quarevio

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.action.buttons.MBoldActionButton
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView

/** Binding of the banner layout. */
class BannerViewBinding(
    private val rootView: ConstraintLayout,
    @JvmField val action: MBoldActionButton,
    @JvmField val actionsGroup: Group,
    @JvmField val container: ConstraintLayout,
    @JvmField val icon: ImageView,
    @JvmField val text: MRegularTextView,
    @JvmField val title: MBoldTextView
) : ViewBinding {
    /**
     * Returns the narrower ConstraintLayout type, which Kotlin allows when overriding the
     * interface's View getter.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
