/*
 * Extension properties that read zero-based positions five to ten of a list. On a shorter list the
 * read throws.
 */
@file:JvmName("ListIndexer")

package app.collections

/*
 * Indexer list
 */

val List<Any?>.getTenth: Any?
    get() = this[9]

val List<Any?>.getEleventh: Any?
    get() = this[10]

val List<Any?>.getSixth: Any?
    get() = this[5]

val List<Any?>.getSeventh get() = this[6]

val List<Any?>.getEighth: Any?
    get() = this[7]

val List<Any?>.getNinth get() = this[8]
