package ru.quarevio.client.repositories.dictionaries

import ru.quarevio.DictionaryEntry
import ru.quarevio.DictionaryRequest

/**
 * onResponse may receive null, and by default the result is ignored.
 */
interface DictionariesRepository {

    /**
     * Загрузить справочник.
     * @param request необходимый справочник
     * @param onResponse получает данные запрошенного справочника
     */
    fun loadDictionary(request: DictionaryRequest, onResponse: (DictionaryEntry?) -> Unit = {})
}
