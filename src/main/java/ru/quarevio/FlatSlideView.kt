package ru.quarevio

/** The flat slide's screen: it shows the rows its questions build and opens the pickers of their answers. */
interface FlatSlideView : AnswerEditor {
    fun submitItems(items: List<ListItem>)

    fun hideKeyboard()
}
