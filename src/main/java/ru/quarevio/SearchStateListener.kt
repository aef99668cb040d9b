package ru.quarevio

/** Told when a list item under a search changes and when the search opens or closes. */
interface SearchStateListener {
    fun onItemChanged(position: Int, isRemove: Boolean)

    fun onSearchActiveChanged(active: Boolean)
}
