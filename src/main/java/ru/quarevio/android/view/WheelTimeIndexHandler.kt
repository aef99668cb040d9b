/*
 * Writes each index passed to it into the shared holder's index.
 */
package ru.quarevio.android.view

import ru.quarevio.WheelTimeHolder

class WheelTimeIndexHandler(private val holder: WheelTimeHolder) : (Int) -> Unit {
    override fun invoke(index: Int) {
        holder.index = index
    }
}
