package ru.quarevio

import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import ru.quarevio.client.core.designsystem.text.MBoldTextView

/** The views of a hidden order's placeholder. */
class HidePlaceholderBinding(
    val root: ConstraintLayout,
    val subtitle: MBoldTextView,
    val titleContainer: LinearLayout
)
