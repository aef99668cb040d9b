package ru.quarevio

import androidx.cardview.widget.CardView
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.button.MButton
import ru.quarevio.client.core.designsystem.text.MRegularTextView

/** The views of the offer to show the order to more specialists. */
class RequestAdditionalResponsesBinding(
    val root: CardView,
    val moreButton: MButton,
    val closeButton: RoundButton,
    val message: MRegularTextView
)
