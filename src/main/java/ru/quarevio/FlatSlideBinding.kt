package ru.quarevio

import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binding of fragment_flat_slide; the flat slide's fragment looks its views up and builds it. */
class FlatSlideBinding(
    private val rootView: ConstraintLayout,
    @JvmField val flatSlideMapContainer: ViewStub,
    @JvmField val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
