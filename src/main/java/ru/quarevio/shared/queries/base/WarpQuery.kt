package ru.quarevio.shared.queries.base

import ru.quarevio.QueryParams

/**
 * A query text with its persisted-query id; P is the class of its variables.
 */
interface WarpQuery<P : QueryParams> {
    val query: String
    val id: String
}
