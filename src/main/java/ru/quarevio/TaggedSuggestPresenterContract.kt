package ru.quarevio

import ru.quarevio.android.wizard.impl.tags.TagsAdapter

/** What the tagged suggest screen tells its presenter; an example tag tapped goes to [TagsAdapter.Listener.onTagClicked]. */
interface TaggedSuggestPresenterContract : TagsAdapter.Listener {
    fun onInitialLoad()
    fun onItemAction(item: SuggestItem, answerLocation: AnswerLocation)
    fun onItemClicked(item: SuggestItem)
    fun onQueryChanged(query: String)
    fun onSearch(query: String)
    fun onItemRemoved(item: TagItem)
    fun onIndexChanged(position: Int)
    fun onClear()
    fun onApply()
    fun onRefresh()
    fun onInputToggle()
    fun onViewAttached()
    fun getAnalyticsName(): String
    fun provideErrorHandler(): ErrorHandler
    fun provideErrorDataInitializer(): ((ErrorData) -> Unit)?
}
