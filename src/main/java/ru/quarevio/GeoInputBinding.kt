package ru.quarevio

import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.textfield.icons.LIconsTextField

/**
 * Binding of item_question_geo_input: the address field, the row that is enabled with it, the
 * background shown while the input is blocked and the spinner shown while a place loads.
 */
class GeoInputBinding(
    private val rootView: ConstraintLayout,
    @JvmField val inputView: LIconsTextField,
    @JvmField val button: ConstraintLayout,
    @JvmField val progress: ViewStub,
    @JvmField val spinner: ViewStub,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
