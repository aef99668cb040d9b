/*
 * Answers no to every action mode callback, so no contextual bar is ever built.
 */
package ru.quarevio

import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import ru.quarevio.client.core.designsystem.textfield.pin.PintTextField

/** Starts no text-selection mode, so there is no copy or paste menu. */
class NoActionModeCallback : ActionMode.Callback {
    /**
     * Returning false here cancels the action mode before it shows, so the copy and paste bar
     * never appears.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
    override fun onDestroyActionMode(mode: ActionMode?) = Unit
}
