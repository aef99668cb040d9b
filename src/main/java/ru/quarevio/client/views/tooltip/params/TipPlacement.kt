package ru.quarevio.client.views.tooltip.params

/**
 * Позиция, в которой относительно точки якоря будет расположена подсказка
 *
 * @param value
 * - 1 - снизу
 * - -1 - сверху
 */
enum class TipPlacement(private val value: Int) {
    /**
     * Снизу
     */
    BELOW(1),

    /**
     * Сверху
     */
    ABOVE(-1);
}
