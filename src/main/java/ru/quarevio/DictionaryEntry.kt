package ru.quarevio

/** A loaded dictionary: the word for each lexical form key (e.g. "specialists"). */
data class DictionaryEntry(val forms: Map<String, String>)
