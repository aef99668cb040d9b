/*
 * Collects the order details screen's CoordinatorLayout root and its views, including two
 * ViewStubs for the publish area and the skeleton. It has no bind method, so the caller supplies
 * every view. The stub fields hold the stubs themselves: once a ViewStub is inflated it leaves the
 * hierarchy, so the inflated view has to be taken from inflate()'s result.
 */
package ru.quarevio

import android.view.ViewStub
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.text.LRegularTextView
import ru.quarevio.client.core.designsystem.text.TitleTextView

/** Binding of order_details_fragment; OrderDetailsFragment looks its views up. */
class FragmentOrderDetailsBinding(
    private val rootView: CoordinatorLayout,
    @JvmField val toolbar: ToolbarComponent,
    @JvmField val appBar: AppBarLayout,
    @JvmField val publishStub: ViewStub,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val skeletonStub: ViewStub,
    @JvmField val toolbarDescription: LRegularTextView,
    @JvmField val publishButton: LButton,
    @JvmField val toolbarRoot: ConstraintLayout,
    @JvmField val toolbarStatus: LRegularTextView,
    @JvmField val toolbarStatusIcon: ImageView,
    @JvmField val toolbarTitle: TitleTextView,
    @JvmField val titleEditButton: RoundButton,
) : ViewBinding {
    /**
     * Returns the CoordinatorLayout passed in, as ViewBinding requires.
     */
    override fun getRoot(): CoordinatorLayout = rootView
}
