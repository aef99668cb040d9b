package ru.quarevio

/** A review filter as its row shows it. */
data class ReviewFilterViewItem(val id: Int?, val title: String, val count: String, val isSelected: Boolean)
