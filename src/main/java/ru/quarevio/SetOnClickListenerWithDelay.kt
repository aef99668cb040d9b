package ru.quarevio

import android.view.View

/** A click listener that ignores the clicks that come too soon after the one it ran. */
fun View.setOnClickListenerWithDelayAfterInvokeByUiThread(action: () -> Unit) =
    ViewUtils.setOnSingleClickListener(this) { action() }
