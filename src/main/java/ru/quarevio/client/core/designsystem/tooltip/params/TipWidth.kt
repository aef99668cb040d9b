/*
 * Maps tooltip width modes to integer layout widths.
 */
package ru.quarevio.client.core.designsystem.tooltip.params

import android.view.ViewGroup

enum class TipWidth(val width: Int) {
    WRAP_CONTENT(ViewGroup.LayoutParams.WRAP_CONTENT),
    MATCH_PARENT(ViewGroup.LayoutParams.MATCH_PARENT),
    /**
     * MATCH_PARENT is -1, so this is -3, distinct from WRAP_CONTENT's -2.
     */
    LIKE_ANCHOR(ViewGroup.LayoutParams.MATCH_PARENT - 2);
}
