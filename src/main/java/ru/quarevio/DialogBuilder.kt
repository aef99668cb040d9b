package ru.quarevio

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

/**
 * Describes an alert: a title and a message (text or string resource), its actions in order, and
 * the result that an action hands back to the screen that opened it.
 */
class DialogBuilder {
    var title: CharSequence? = null
    @StringRes var titleRes: Int? = null
    var message: CharSequence? = null
    @StringRes var messageRes: Int? = null
    /** The line under the title: the message. */
    @get:StringRes var subtitleRes: Int? by ::messageRes
    var cancelable: Boolean = true
    var result: DialogResult? = null
    private val actions = mutableListOf<ActionBuilder>()

    fun action(tag: String, config: ActionBuilder.() -> Unit) = addAction(tag, config)

    fun addAction(tag: String, config: ActionBuilder.() -> Unit) {
        actions += ActionBuilder(tag).apply(config)
    }

    fun create(): AlertDialogFragment = AlertDialogFragment.newInstance(
        AlertDialogArgs(
            title = title?.toString(),
            titleRes = titleRes,
            message = message?.toString(),
            messageRes = messageRes,
            cancelable = cancelable,
            result = result,
            actions = actions.map { AlertDialogArgs.Action(it.tag, it.text?.toString(), it.textRes, it.textStyle, it.result) }
        )
    )
}
