package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.android.wizard.impl.questions.geo.holders.ClickableFrameLayout
import ru.quarevio.client.core.designsystem.RoundButton

/** Binding of item_question_geo_map: the frame that holds the map and the my-location button. */
class GeoMapBinding(
    private val rootView: ConstraintLayout,
    @JvmField val mapContainer: ClickableFrameLayout,
    @JvmField val myLocationButton: RoundButton,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
