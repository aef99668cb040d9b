package ru.quarevio

import ru.quarevio.android.wizard.impl.taggedsuggest.view.TaggedSuggestFragment

/** What the tagged suggest screen gives its graph: itself, its host, its context and the items chosen before. */
class TaggedSuggestModule(
    val view: TaggedSuggestFragment,
    val router: TaggedSuggestCallback,
    val context: SuggestContext?,
    val preChosenItems: List<SuggestItem>
)
