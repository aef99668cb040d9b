/*
 * Passes the hidden PIN input on to a PintTextField: after each edit the whole current text goes
 * to the field, and the before and during callbacks do nothing.
 */
package ru.quarevio

import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import ru.quarevio.client.core.designsystem.textfield.pin.PintTextField

/** Shows each edit of the hidden input in the PIN cells. */
class PinTextWatcher(private val field: PintTextField) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is passed on as an empty string.
        field.applyPin(s?.toString().orEmpty())
    }
}
