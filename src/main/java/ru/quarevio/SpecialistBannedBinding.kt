package ru.quarevio

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ru.quarevio.client.core.designsystem.text.LBoldTextView
import ru.quarevio.client.core.designsystem.text.XSBoldTextView

/** The views of a banned specialist's row. */
class SpecialistBannedBinding(
    val root: ConstraintLayout,
    val avatar: ImageView,
    val name: LBoldTextView,
    val unreadCount: XSBoldTextView,
    val content: ConstraintLayout
)
