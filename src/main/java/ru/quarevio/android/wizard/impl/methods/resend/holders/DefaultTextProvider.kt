/*
 * Returns the wizard_confirm_send_again string from the item view's resources on each call.
 */
package ru.quarevio.android.wizard.impl.methods.resend.holders

import android.view.View
import ru.quarevio.client.R

class DefaultTextProvider(private val itemView: View) : () -> String {
    override fun invoke() = itemView.resources.getString(R.string.wizard_confirm_send_again)
}
