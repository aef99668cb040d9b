package ru.quarevio

import android.view.View
import android.widget.TextView

/** Shows a variant's comment in its text view with the given paddings. */
object CommentViewBinder {
    fun bind(view: TextView, comment: String, horizontalPadding: Int, topPadding: Int, bottomPadding: Int) {
        view.text = comment
        view.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)
        view.visibility = View.VISIBLE
    }
}
