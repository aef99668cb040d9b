package ru.quarevio.android.wizard.impl.questions.tagchoice.domain

import org.json.JSONObject
import ru.quarevio.SuggestParser
import ru.quarevio.SuggestTag

/**
 * Функция для парсинга ответа на запрос вариантов ответа
 */
class LoadTagsParseFunction(
        private val parser: SuggestParser
): (JSONObject) -> List<SuggestTag> {

    /**
     * Delegates entirely to the parser; anything it throws reaches the caller unchanged.
     */
    override fun invoke(json: JSONObject): List<SuggestTag> = parser.parse(json)
}
