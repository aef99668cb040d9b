package ru.quarevio

/** Which dictionary to load: the one of a search or of a profile. */
sealed interface DictionaryRequest
