package ru.quarevio

import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import ru.quarevio.client.core.designsystem.textfield.pin.PintTextField

/** Takes a long click and does nothing with it, so nothing can be pasted into a PIN. */
class BlockLongClickListener private constructor() : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean = true

    companion object {
        @JvmField
        val INSTANCE = BlockLongClickListener()
    }
}

/** Starts no text-selection mode, so there is no copy or paste menu. */
class NoActionModeCallback : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
    override fun onDestroyActionMode(mode: ActionMode?) = Unit
}

/** Shows each edit of the hidden input in the PIN cells. */
class PinTextWatcher(private val field: PintTextField) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        field.applyPin(s?.toString().orEmpty())
    }
}
