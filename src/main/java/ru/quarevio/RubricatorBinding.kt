/*
 * Holds the rubricator screen's views, with a constraint-layout root. They are the list, a
 * fragment container, the search field with its background and icon, and a back arrow; getRoot
 * returns the root.
 */
package ru.quarevio

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.quarevio.android.view.CustomEditText

/** Binding of fragment_rubricator. */
class RubricatorBinding(
    private val rootView: ConstraintLayout,
    @JvmField val fragmentContainer: FrameLayout,
    @JvmField val recycler: RecyclerView,
    @JvmField val searchBackground: View,
    @JvmField val searchEditText: CustomEditText,
    @JvmField val searchImage: ImageView,
    @JvmField val backArrow: ImageView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
