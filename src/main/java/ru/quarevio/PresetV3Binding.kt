package ru.quarevio

import android.widget.ImageView
import androidx.cardview.widget.CardView
import ru.quarevio.client.core.designsystem.text.HeadlineTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView
import ru.quarevio.client.core.designsystem.text.SmallCapsTextView

/** The views of the preset's card, third design. */
class PresetV3Binding(
    val root: CardView,
    val badge: SmallCapsTextView,
    val badgeIcon: ImageView,
    val description: MRegularTextView,
    val subtitle: MRegularTextView,
    val title: HeadlineTextView
)
