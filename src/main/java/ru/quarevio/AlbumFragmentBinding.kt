/*
 * Holds the typed views of the album screen's layout: header texts, tag line, photo grid,
 * show-more button, toolbar and a child container, with a constraint layout as root.
 */
package ru.quarevio

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.text.HeadlineTextView
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView

/** The views of album_fragment that the album screen binds. */
class AlbumFragmentBinding(
    private val rootView: ConstraintLayout,
    val childContainer: FrameLayout,
    val description: MRegularTextView,
    val photos: RecyclerView,
    val showMoreButton: MBoldTextView,
    val tags: SRegularTextView,
    val title: HeadlineTextView,
    val toolbar: ToolbarComponent,
) : ViewBinding {
    /**
     * Returns the root with its concrete type, so callers reach its layout without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
