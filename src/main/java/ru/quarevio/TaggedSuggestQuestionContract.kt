package ru.quarevio

/** The old wizard's tagged suggest question as its presenter drives it: the chosen tags with the input, and the example tags. */
interface TaggedSuggestQuestionContract : TaggedSuggestHintsTarget {
    fun setItems(items: List<TaggedSearchListItem>)
    fun setTags(tags: List<LegacySuggestItem>)
    fun refresh()
    fun removeItem(item: TaggedSearchListItem)
    fun onSuggestAdded(tag: SelectedTag)
    fun setTagsTitleVisibility(isVisible: Boolean)
}
