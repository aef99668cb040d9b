package ru.quarevio

/** The old wizard's tagged suggest question as its presenter drives it: the chosen tags with the input, and the example tags. */
interface TaggedSuggestQuestionContract : TaggedSuggestHintsTarget {
    fun setItems(items: List<ListItem3>)
    fun setTags(tags: List<LegacySuggestItem>)
    fun refresh()
    fun removeItem(item: ListItem3)
    fun onSuggestAdded(tag: SelectedTag)
    fun setTagsTitleVisibility(isVisible: Boolean)
}
