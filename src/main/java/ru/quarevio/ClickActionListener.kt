package ru.quarevio

import android.view.View

/** Hands a view's click to [action]. */
class ClickActionListener(private val action: (View) -> Unit, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = action(view)
}
