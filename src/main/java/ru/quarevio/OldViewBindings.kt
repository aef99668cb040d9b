/*
 * Helpers for hand-written view bindings: required finds a child view by id or throws, naming the
 * missing id's resource, and inflateInto inflates a layout detached and then adds it to the parent
 * if asked.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

/**
 * getResourceName can itself throw if the id is not a resource.
 */
internal fun <T : View> View.required(id: Int): T = ViewBindings.findChildViewById<T>(this, id)
    ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

/**
 * Because inflate is called with attach false, the inflated view is returned rather than the
 * parent; with a null parent nothing is added.
 */
internal fun inflateInto(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attachToParent: Boolean): View =
    inflater.inflate(layout, parent, false).also { if (attachToParent) parent?.addView(it) }
