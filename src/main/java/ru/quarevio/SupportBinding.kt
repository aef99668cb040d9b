package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout
import ru.quarevio.client.core.designsystem.text.LBoldTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView
import ru.quarevio.client.core.designsystem.text.XSBoldTextView

/** The views of the support chat's row. */
class SupportBinding(
    val root: ConstraintLayout,
    val message: MRegularTextView,
    val title: LBoldTextView,
    val unreadCount: XSBoldTextView,
    val content: ConstraintLayout
)
