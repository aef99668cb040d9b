package ru.quarevio

import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.text.SRegularTextView

/** The views of fragment_my_orders that my orders binds. */
class MyOrdersBinding(
    val root: CoordinatorLayout,
    val buttonsContainer: LinearLayout,
    val createNewOrderButton: LButton,
    val emptyGroup: Group,
    val loginButton: LButton,
    val loginReason: SRegularTextView,
    val recycler: RecyclerView,
    val toolbar: ToolbarComponent,
)
