package ru.quarevio

/** One search of the old wizard's suggest: the term, the item it refines and the ids already chosen. */
class SuggestRequest(val term: String, val id: String, val excludeIds: List<String>, val isTagsQuery: Boolean)
