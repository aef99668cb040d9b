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

/** Binding of catalogue_item_component. */
class CatalogueItemBinding(
    private val root: ConstraintLayout,
    @JvmField val count: SRegularTextView,
    @JvmField val image: ImageView,
    @JvmField val title: LBoldTextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = root
}

/** Binding of client_profile_component. */
class ClientProfileBinding(
    private val root: CardView,
    @JvmField val name: HeadlineTextView,
    @JvmField val photo: ImageView,
    @JvmField val registrationDate: MRegularTextView,
    @JvmField val verifiedGroup: Group,
    @JvmField val verifiedPhoneText: MRegularTextView
) : ViewBinding {
    override fun getRoot(): CardView = root
}

/** Binding of recommended_profile_component. */
class RecommendedProfileComponentBinding(
    private val root: ConstraintLayout,
    @JvmField val recommendedProfileBackground: View,
    @JvmField val recommendedProfileName: SBoldTextView,
    @JvmField val recommendedProfilePhoto: ImageView,
    @JvmField val recommendedProfileRating: SBoldTextView,
    @JvmField val recommendedProfileRatingStar: ImageView,
    @JvmField val recommendedProfileReviewsCount: SBoldTextView,
    @JvmField val recommendedProfileServiceName: MBoldTextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = root
}

/** Binding of recommended_service_component. */
class RecommendedServiceComponentBinding(
    private val root: ConstraintLayout,
    @JvmField val recommendedServiceIcon: ImageView,
    @JvmField val recommendedServiceLabel: MBoldTextView,
    @JvmField val recommendedServiceSpecCount: SRegularTextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = root
}
