/*
 * Holds the gallery screen's views: a child container frame, the content RecyclerView and the
 * toolbar, with a ConstraintLayout as the ViewBinding root.
 */
package ru.quarevio

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.ToolbarComponent

/** The views of profile_gallery_fragment that the gallery screen binds. */
class ProfileGalleryFragmentBinding(
    private val rootView: ConstraintLayout,
    val childRoot: FrameLayout,
    val content: RecyclerView,
    val toolbar: ToolbarComponent,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
