/*
 * Nests the two view modes, CATEGORY and LIST, inside an otherwise empty object.
 */
package ru.quarevio.client.objects.parsing

object RubricatorParser {
    enum class ViewMode {
        CATEGORY,
        LIST,
    }
}
