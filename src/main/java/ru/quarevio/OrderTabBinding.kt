package ru.quarevio

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ru.quarevio.client.core.designsystem.text.SBoldTextView

/** The views of `view_order_tab`: the two tabs and the unread mark on the responses tab. */
class OrderTabBinding(
    val root: ConstraintLayout,
    val orderResponsesTab: View,
    val unreadIndicator: View,
    val orderSpecialistsTab: SBoldTextView,
)
