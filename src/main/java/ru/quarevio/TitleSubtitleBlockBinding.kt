package ru.quarevio

import android.widget.LinearLayout
import ru.quarevio.client.core.designsystem.text.LBoldTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView

/** The views of the machinery's header. */
class TitleSubtitleBlockBinding(
    val root: LinearLayout,
    val subtitle: MRegularTextView,
    val title: LBoldTextView
)
