/*
 * Maps each list row kind, tag or search input, to an integer view type.
 */
package ru.quarevio.android.wizard.impl.taggedsuggest.data

enum class TaggedSearchViewType(val viewType: Int) {
    TAG(0), SEARCH_INPUT(1)
}
