package ru.quarevio

/** The tagged suggest screen's name for a suggestion. */
typealias SuggestItem = SuggestItem2
