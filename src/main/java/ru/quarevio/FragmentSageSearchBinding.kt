/*
 * Holds the search screen's ConstraintLayout root, its child container, close button, skeleton
 * stub, suggestion list, text field and toolbar Group. sageSearchVNoSearchResult is a nested
 * NoSearchResultBinding, not a single view.
 */
package ru.quarevio

import android.view.ViewStub
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField

/** Binding of fragment_sage_search. */
class FragmentSageSearchBinding(
    private val rootView: ConstraintLayout,
    @JvmField val sageSearchChildContainer: FrameLayout,
    @JvmField val sageSearchClose: RoundButton,
    @JvmField val sageSearchSkeleton: ViewStub,
    @JvmField val sageSearchSuggestRecycler: RecyclerView,
    @JvmField val sageSearchTextField: MIconsTextField,
    @JvmField val sageSearchToolbarGroup: Group,
    @JvmField val sageSearchVNoSearchResult: NoSearchResultBinding,
) : ViewBinding {
    /**
     * Returns the ConstraintLayout given to the constructor.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
