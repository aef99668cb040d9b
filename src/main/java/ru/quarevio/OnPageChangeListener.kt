package ru.quarevio

/** Told which page of a pager is shown. */
interface OnPageChangeListener {
    fun onPageChanged(index: Int)
}
