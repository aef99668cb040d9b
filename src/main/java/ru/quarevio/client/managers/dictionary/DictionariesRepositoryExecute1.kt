/*
 * Provides a function on DictionaryData whose invoke ignores its argument entirely.
 */
package ru.quarevio.client.managers.dictionary

import ru.quarevio.DictionaryData

object DictionariesRepositoryExecute1 : (DictionaryData) -> Unit {

    override operator fun invoke(data: DictionaryData) {
        // do nothing
    }
}
