package ru.quarevio

/** Which dictionary to load: the one of a search or of a profile. */
sealed interface DictionaryRequest {
    /** The words of the project a search is made in, for the city's region. */
    class Search(val query: String, val regionId: String?) : DictionaryRequest
}
