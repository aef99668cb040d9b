package ru.quarevio

import android.view.View
import ru.quarevio.android.wizard.impl.views.GalleryElementView

/** A view's click handed to its owner; the index says which of the owner's controls was clicked (2: a gallery tile's delete). */
class IndexedClickListener(private val owner: Any, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (owner is GalleryElementView && index == 2) owner.deleteListener?.onDeleteClick()
    }
}
