package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import ru.quarevio.client.core.designsystem.GroupCounterAnimatedView
import ru.quarevio.client.core.designsystem.ProfileAvatarsAnimatedView
import ru.quarevio.client.core.designsystem.text.MRegularTextView

/** The views of the specialists who saw the order. */
class MachineryViewsBinding(
    val root: ConstraintLayout,
    val contentGroup: Group,
    val avatars: ProfileAvatarsAnimatedView,
    val viewsCount: GroupCounterAnimatedView,
    val viewsDescription: MRegularTextView
)
