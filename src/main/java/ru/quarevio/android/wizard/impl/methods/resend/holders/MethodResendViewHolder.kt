/*
 * Binds a resend hint row in the wizard list, comparing the previous and new ResendItem so that
 * only changed properties touch the view. Clicks run pendingAction, which is rebuilt whenever the
 * item carries a different request object, so a click reports the request that was bound most
 * recently.
 */
package ru.quarevio.android.wizard.impl.methods.resend.holders

import android.view.View
import androidx.core.content.ContextCompat
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.ListItem
import ru.quarevio.ResendEventType
import ru.quarevio.ResendItem
import ru.quarevio.client.R
import ru.quarevio.client.core.view.CustomTextView

class MethodResendViewHolder(view: View) : BaseQuestionViewHolder(view) {

    private val hintView = view.findViewById(R.id.item_method_resend_hint_tv) as CustomTextView

    private val timerColor by lazy { ContextCompat.getColor(view.context, R.color.wizard_suggest_header) }
    private val defaultColor by lazy { ContextCompat.getColor(view.context, R.color.wizard_red) }
    private val defaultText by lazy { view.resources.getString(R.string.wizard_confirm_send_again) }

    private var pendingAction: (() -> Unit)? = null

    init {
        hintView.setOnClickListener {
            pendingAction?.invoke()
        }
    }

    companion object {}

    override fun updateItem(oldItem: ListItem?, newItem: ListItem) {
        // oldItem is null on the first bind, so every check below passes and all properties are
        // applied.
        oldItem as ResendItem?
        newItem as ResendItem

        // This is an identity check, so an equal but distinct request object still rebuilds the
        // action and captures its id.
        if (oldItem?.request !== newItem.request) {
            // The hint is disabled before the event is sent, so taps are ignored until enabled is
            // rebound true. If callback() is null, nothing is sent.
            pendingAction = {
                hintView.isEnabled = false
                callback()?.onEvent(newItem.request.id(), ResendEventType.ResendEventCancel)
            }
        }

        if (oldItem?.timerActive != newItem.timerActive) {
            val color = if (newItem.timerActive) timerColor else defaultColor
            if (hintView.currentTextColor != color) {
                hintView.setTextColor(color)
            }
        }

        if (oldItem?.enabled != newItem.enabled) {
            hintView.isEnabled = newItem.enabled
        }

        if (oldItem?.text != newItem.text) {
            // defaultText is a format pattern, and newItem.text fills its placeholder.
            hintView.text = String.format(defaultText, newItem.text)
        }
    }

    fun unbindItem(item: ListItem) {
    }
}
