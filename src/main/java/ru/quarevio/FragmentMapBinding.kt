/*
 * Binds the map picker's FrameLayout root and its six controls: back button, country and place
 * texts, my-location icon, select button and suggest loader. bind casts the inflated view to
 * FrameLayout and looks up each child by id.
 */
package ru.quarevio

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.button.LButton

/** Binding of fragment_map (the map picker binds it by hand). */
class FragmentMapBinding(
    private val rootView: FrameLayout,
    @JvmField val mapBackButton: RoundButton,
    @JvmField val mapCountry: TextView,
    @JvmField val mapPlace: TextView,
    @JvmField val mapMyLocationButton: ImageView,
    @JvmField val mapSelectButton: LButton,
    @JvmField val mapSuggestLoader: ProgressBar,
) : ViewBinding {
    /**
     * Returns the FrameLayout passed to bind.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * The cast throws ClassCastException when the inflated root is not a FrameLayout. Each
         * lookup searches only below this view, so the ids must belong to fragment_map.
         */
        fun bind(view: View) = FragmentMapBinding(
            view as FrameLayout,
            view.findViewById(R.id.map_back_button),
            view.findViewById(R.id.map_country),
            view.findViewById(R.id.map_place),
            view.findViewById(R.id.map_my_location_button),
            view.findViewById(R.id.map_select_button),
            view.findViewById(R.id.map_suggest_loader),
        )
    }
}
