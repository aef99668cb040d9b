/*
 * Function object that resolves the wizard_suggest_header color from the item view's context on
 * every call.
 */
package ru.quarevio.android.wizard.impl.methods.resend.holders

import android.view.View
import androidx.core.content.ContextCompat
import ru.quarevio.client.R

class TimerTextColorProvider(private val itemView: View) : () -> Int {
    override fun invoke() = ContextCompat.getColor(itemView.context, R.color.wizard_suggest_header)
}
