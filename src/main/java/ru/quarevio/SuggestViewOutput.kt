package ru.quarevio

/** What the old wizard's tagged suggest question view tells its presenter. */
interface SuggestViewOutput {
    fun onViewCreated()
    fun onDetach()
    fun setInitialItems(items: List<ResponseItem>)
    fun collectSelectedItems(): List<ResponseItem>
    fun onTagClick(tag: LegacySuggestItem)
    fun onContainerClick()
    fun onInputClick()
    fun onTagDeleted(tag: SelectedTag)
    fun onTagSelected()
    fun onHintsLoaded(hints: HintsModel)

    /** The items chosen on the tagged suggest screen that the question opened. */
    fun onSuggestionsChosen(items: List<LegacySuggestItem>)
}
