package ru.quarevio

import android.view.View
import android.widget.EditText

/** The search input at the end of the tagged suggest header (`item_wizard_input`). */
class ItemWizardInputBinding(val editText: EditText) {
    companion object {
        fun bind(view: View) = ItemWizardInputBinding(view as EditText)
    }
}
