package ru.quarevio

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding

/** Binding of wizard_flat_slide_map: the map's frame and its my-location button. */
class MapBinding(private val rootView: FrameLayout, @JvmField val myLocationButton: ImageView) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
