package ru.quarevio

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import ru.quarevio.client.core.view.CustomTextView

/** The views of the preset's card. */
class PresetBinding(
    val root: ConstraintLayout,
    val background: View,
    val badgeTitle: CustomTextView,
    val description: CustomTextView,
    val divider: View,
    val title: CustomTextView,
    val leftBlock: Group,
    val leftTitle: CustomTextView,
    val leftValue: CustomTextView,
    val rightBlock: Group,
    val rightTitle: CustomTextView,
    val rightValue: CustomTextView
)
