package ru.quarevio

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField

/** The views of fragment_main that the main screen binds; the screen looks them up itself. */
class MainBinding(
    val root: CoordinatorLayout,
    val mainAppbar: AppBarLayout,
    val mainCoordinator: CoordinatorLayout,
    val mainFragmentContainer: FrameLayout,
    val mainProgress: MaterialProgressBar,
    val mainRecycler: RecyclerView,
    val mainToolbarHamburgerEvents: View,
    val mainToolbarHamburgerRoot: ConstraintLayout,
    val mainToolbarProfileAvatar: ImageView,
    val mainToolbarRoot: ConstraintLayout,
    val mainToolbarSearchClose: RoundButton,
    val mainToolbarSearchTextField: MIconsTextField,
)
