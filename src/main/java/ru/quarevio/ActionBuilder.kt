package ru.quarevio

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

/** One button of an alert, found again by its tag. */
class ActionBuilder(val tag: String) {
    var text: CharSequence? = null
    @StringRes var textRes: Int? = null
    /** The button's label: its text. */
    @get:StringRes var labelRes: Int? by ::textRes
    /** The button's label: its text. */
    @get:StringRes var buttonTextRes: Int? by ::textRes
    var textStyle: ActionTextStyle = ActionTextStyle.M_BOLD
    /** What this action hands back; without it the dialog's own result goes. */
    var result: DialogResult? = null
}
