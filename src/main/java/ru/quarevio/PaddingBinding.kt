package ru.quarevio

import android.view.View
import androidx.viewbinding.ViewBinding

/** Binding of item_padding: the empty row alone, which is also its root. */
class PaddingBinding(private val rootView: View, @JvmField val space: View) : ViewBinding {
    override fun getRoot(): View = rootView
}
