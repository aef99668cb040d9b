package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout
import ru.quarevio.client.core.designsystem.text.HeadlineTextView
import ru.quarevio.client.core.designsystem.text.MBoldTextView

/** The views of a preset order's placeholder. */
class PresetPlaceholderBinding(
    val root: ConstraintLayout,
    val subtitle: MBoldTextView,
    val title: HeadlineTextView
)
