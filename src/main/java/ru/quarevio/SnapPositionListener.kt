package ru.quarevio

/** Told the adapter position of the item that a snapping list settled on. */
interface SnapPositionListener {
    fun onSnapPositionChanged(position: Int)
}
