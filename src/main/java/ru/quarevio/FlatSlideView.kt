package ru.quarevio

/** The flat slide's screen: it shows the rows its questions build. */
interface FlatSlideView {
    fun submitItems(items: List<ListItem>)

    fun hideKeyboard()
}
