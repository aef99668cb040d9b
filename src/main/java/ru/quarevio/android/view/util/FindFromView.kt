/*
 * Finds a child view by id within the given view on every call.
 */
package ru.quarevio.android.view.util

import android.view.View
import androidx.annotation.IdRes

internal class FindFromView(
    private val view: View,
    @IdRes private val id: Int
) : () -> View? {
    override fun invoke(): View? =
        view.findViewById(id)
}
