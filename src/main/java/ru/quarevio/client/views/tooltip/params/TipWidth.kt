package ru.quarevio.client.views.tooltip.params

import android.view.ViewGroup

/**
 * Ширина подсказки
 *
 * @param width
 * - -2 (`ViewGroup.LayoutParams.WRAP_CONTENT`) - по минимуму в соответствии с контенсом подсказки
 * - -1 (`ViewGroup.LayoutParams.MATCH_PARENT`) - по размеру родителя
 */
enum class TipWidth(val width: Int) {
    /**
     * Ширина будет соответствовать содержимому
     */
    WRAP_CONTENT(ViewGroup.LayoutParams.WRAP_CONTENT),

    /**
     * Ширина будет соответствовать размеру родителя
     */
    MATCH_PARENT(ViewGroup.LayoutParams.MATCH_PARENT),
}
