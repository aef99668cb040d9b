/*
 * Pairs each row kind, a tag chip or the search input, with an integer view-type code.
 */
package ru.quarevio.android.wizardold.taggedsuggest.module.data

enum class TaggedSearchViewType(val viewType: Int) {
    TAG(0),
    SEARCH_INPUT(1)
}
