/*
 * A hand-written ViewBinding for a recommended service card: icon, label and specialist count,
 * with a ConstraintLayout as root. The fields are @JvmField, so Java callers read them directly.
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

/** Binding of recommended_service_component. */
class RecommendedServiceComponentBinding(
    private val root: ConstraintLayout,
    @JvmField val recommendedServiceIcon: ImageView,
    @JvmField val recommendedServiceLabel: MBoldTextView,
    @JvmField val recommendedServiceSpecCount: SRegularTextView
) : ViewBinding {
    /**
     * Narrows the ViewBinding return type to ConstraintLayout, so no cast is needed.
     */
    override fun getRoot(): ConstraintLayout = root
}
