/*
 * Function object that resolves the wizard_red color from the item view's context on every call.
 */
package ru.quarevio.android.wizard.impl.methods.resend.holders

import android.view.View
import androidx.core.content.ContextCompat
import ru.quarevio.client.R

class DefaultTextColorProvider(private val itemView: View) : () -> Int {
    override fun invoke() = ContextCompat.getColor(itemView.context, R.color.wizard_red)
}
