/*
 * A two-list predicate that treats any pair of lists as matching.
 */
package ru.quarevio.client.modules.appinfo.view

@Suppress("NOTHING_TO_INLINE", "RedundantVisibilityModifier")
internal class AlwaysTrueListComparison : ((List<Any?>, List<Any?>) -> Boolean) {

    override fun invoke(p1: List<Any?>, p2: List<Any?>): Boolean {
        return true
    }

    companion object {
        /**
         * Stateless, so one shared instance can serve every caller.
         */
        val instance = AlwaysTrueListComparison()
    }

}
