package ru.quarevio

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ru.quarevio.client.core.designsystem.text.LBoldTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.client.core.designsystem.text.XSBoldTextView

/** The views of a specialist's response row. */
class ResponseBinding(
    val root: ConstraintLayout,
    val appointedBadge: ImageView,
    val avatar: ImageView,
    val badgeValue: SRegularTextView,
    val content: ConstraintLayout,
    val message: MRegularTextView,
    val name: LBoldTextView,
    val online: ImageView,
    val ratingIcon: ImageView,
    val unreadCount: XSBoldTextView
)
