package ru.quarevio

/** The tags a tag choice question offers, as its controller hands them to the mapper. */
class TagsAdapter(val tags: List<Tag>) : QuestionViewState
