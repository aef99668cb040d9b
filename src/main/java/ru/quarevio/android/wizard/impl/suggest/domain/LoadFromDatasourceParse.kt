/*
 * Function wrapper that hands a JSON response to the tags parser and returns its tag list.
 */
package ru.quarevio.android.wizard.impl.suggest.domain

import org.json.JSONObject
import ru.quarevio.Tag
import ru.quarevio.TagsParser

class LoadFromDatasourceParse(private val parser: TagsParser) : (JSONObject) -> List<Tag> {
    override fun invoke(it: JSONObject): List<Tag> {
        return parser.parse(it)
    }
}
