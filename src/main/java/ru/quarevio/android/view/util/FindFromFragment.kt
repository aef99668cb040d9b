/*
 * Looks up a child view by id in the fragment's current view on each call, giving null if that
 * view does not exist yet.
 */
package ru.quarevio.android.view.util

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

internal class FindFromFragment(
    private val fragment: Fragment,
    @IdRes private val id: Int
) : () -> View? {
    override fun invoke(): View? =
        fragment.view?.findViewById(id)
}
