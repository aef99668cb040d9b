package ru.quarevio

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ru.quarevio.client.core.designsystem.text.LBoldTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView

/** The views of the machinery's listing row. */
class MachineryListingBlockBinding(
    val root: ConstraintLayout,
    val icon: ImageView,
    val subtitle: MRegularTextView,
    val title: LBoldTextView
)
