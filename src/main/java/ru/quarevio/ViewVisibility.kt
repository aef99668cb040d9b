package ru.quarevio

import android.view.View

/** VISIBLE when true, GONE when false. */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

/** A click listener that takes one click a moment, as [ViewUtils.setOnSingleClickListener]. */
fun View.setDebouncedOnClickListener(listener: (View) -> Unit) = ViewUtils.setOnSingleClickListener(this, listener)

/** The same, for a listener that takes no view. */
fun View.setDebouncedClickListener(listener: () -> Unit) = setDebouncedOnClickListener { listener() }
