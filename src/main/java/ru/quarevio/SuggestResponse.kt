package ru.quarevio

/** The suggestions found and those preselected, each with its icon URL or null. */
class SuggestResponse(val items: Map<LegacySuggestItem, String?>, val preselected: Map<LegacySuggestItem, String?>)
