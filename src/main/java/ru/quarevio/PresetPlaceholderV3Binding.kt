package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.text.HeadlineTextView
import ru.quarevio.client.core.designsystem.text.MBoldTextView

/** The views of a preset order's placeholder, third design. */
class PresetPlaceholderV3Binding(
    val root: ConstraintLayout,
    val cancelPreset: LButton,
    val help: LButton,
    val subtitle: MBoldTextView,
    val title: HeadlineTextView
)
