package ru.quarevio

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binding of item_question_photo_picked: the list of the files attached. */
class PhotoPickedBinding(private val rootView: FrameLayout, @JvmField val recycler: RecyclerView) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
