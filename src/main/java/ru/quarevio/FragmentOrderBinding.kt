/*
 * Groups the order screen's CoordinatorLayout root with the views it drives: the advices list with
 * its background and frame, the app bar and tabs, the toolbar's status text, icon and spinner, the
 * skeleton placeholders for title and tabs, the toggle, and the toolbarViews text with its image.
 * There is no bind or inflate method, so whoever builds it looks each view up and passes it in.
 * The binding only keeps the references and hands back the root.
 */
package ru.quarevio

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.client.core.designsystem.text.TitleTextView
import ru.quarevio.client.core.view.skeleton.SkeletonGradientView
import ru.quarevio.client.modules.order.view.OrderTabView

/** The views of `fragment_order` that the order screen binds; OrderFragment looks them up. */
class FragmentOrderBinding(
    private val rootView: CoordinatorLayout,
    val advices: RecyclerView,
    val advicesBackground: ImageView,
    val advicesRoot: FrameLayout,
    val appbar: AppBarLayout,
    val fragmentContainer: FrameLayout,
    val tabs: OrderTabView,
    val toolbar: ToolbarComponent,
    val toolbarStatus: MBoldTextView,
    val toolbarStatusImage: ImageView,
    val toolbarStatusProgress: ProgressBar,
    val toolbarStatusRoot: LinearLayout,
    val toolbarTabsSkeleton: SkeletonGradientView,
    val toolbarTabsSpace: Space,
    val title: TitleTextView,
    val toolbarTitleSkeleton: SkeletonGradientView,
    val toolbarToggler: SwitchCompat,
    val toolbarViews: SRegularTextView,
    val toolbarViewsImage: ImageView,
) : ViewBinding {
    /**
     * Returns the CoordinatorLayout given to the constructor; nothing here checks that the other
     * views sit under it.
     */
    override fun getRoot(): CoordinatorLayout = rootView
}
