/*
 * Lists two tooltip placements, each tied to a private integer.
 */
package ru.quarevio.client.core.designsystem.tooltip.params

enum class TipPlacement(private val value: Int) {
    BELOW(1),
    ABOVE(-1)
}
