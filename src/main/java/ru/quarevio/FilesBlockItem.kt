package ru.quarevio

/** The order's files block: its title and its files, with the add cell while more may be added. */
data class FilesBlockItem(val title: String, val isEditable: Boolean, val files: List<Any>) : OrderDetailsListItem
