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
