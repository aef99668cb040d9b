package ru.quarevio

/** The suggestions found and those preselected, each with its icon URL or null. */
class SuggestResponse(val items: Map<SuggestItem3, String?>, val preselected: Map<SuggestItem3, String?>)
