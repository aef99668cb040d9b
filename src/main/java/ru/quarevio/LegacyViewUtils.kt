/*
 * Small helpers that mostly forward to ViewUtils or to plain view calls, under the names the old
 * tagged suggest screen uses.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The view chores of the old tagged suggest screen. */
object LegacyViewUtils {
    fun setVisible(view: View, visible: Boolean) = ViewUtils.setVisible(view, visible)

    /**
     * Attach is set to false: the caller adds the view to parent itself.
     */
    fun inflate(parent: ViewGroup, layoutId: Int): View = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

    /**
     * A null text from ViewUtils reaches listener as an empty string.
     */
    fun onTextChanged(field: TextView, listener: (String) -> Unit) = ViewUtils.onTextChanged(field) { listener(it.orEmpty()) }

    fun onClick(view: View, listener: (View) -> Unit) = view.setOnClickListener(listener)

    fun click(view: View, listener: (View) -> Unit) = onClick(view, listener)

    fun <T> isSameList(first: List<T>, second: List<T>) = first == second
}
