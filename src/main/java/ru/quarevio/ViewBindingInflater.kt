package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Inflates a row's layout whose binding holds only its root ([rootName] names it in errors). */
object ViewBindingInflater {
    fun inflate(context: View, layout: Int, parent: ViewGroup?, attachToParent: Boolean, rootName: String): View =
        LayoutInflater.from(context.context).inflate(layout, parent, attachToParent)
            ?: throw NullPointerException("Missing required view: $rootName")
}
