package ru.quarevio

/** Keeps the index that a time wheel stopped at. */
interface WheelTimeHolder {
    var index: Int
}
