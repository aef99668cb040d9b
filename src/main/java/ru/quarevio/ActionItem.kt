package ru.quarevio

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

/** One button of an ActionGroup, found again by its tag. */
data class ActionItem(
    val tag: String,
    val text: String? = null,
    @DrawableRes val iconRes: Int? = null,
    @StringRes val textRes: Int? = null,
    val type: ActionTextStyle = ActionTextStyle.M_BOLD
)
