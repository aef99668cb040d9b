package ru.quarevio

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.RoundButton

/** Binding of view_gallery_element: a picked photo and its delete button. */
class GalleryElementBinding(
    private val rootView: FrameLayout,
    @JvmField val galleryElementBtnDelete: RoundButton,
    @JvmField val galleryElementIvPhoto: ImageView
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
