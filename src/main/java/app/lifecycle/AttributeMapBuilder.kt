/*
 * Collects typed attribute values under names into one map through chained put calls that each
 * return the builder.
 */
package app.lifecycle

import java.util.Date

class AttributeMapBuilder {
    /**
     * Keeps insertion order; putting an existing name again replaces its value but keeps its first
     * position.
     */
    private val map: MutableMap<String, Any> = LinkedHashMap()

    fun putDouble(attributeName: String, value: Double): AttributeMapBuilder {
        map[attributeName] = value
        return this
    }

    fun putInt(attributeName: String, value: Int): AttributeMapBuilder {
        map[attributeName] = value
        return this
    }

    fun putString(attributeName: String, value: String): AttributeMapBuilder {
        map[attributeName] = value
        return this
    }

    fun putDate(attributeName: String, value: Date): AttributeMapBuilder {
        map[attributeName] = value
        return this
    }

    fun putBoolean(attributeName: String, value: Boolean): AttributeMapBuilder {
        map[attributeName] = value
        return this
    }

    /**
     * Returns the live backing map, so later put calls show up in it.
     */
    fun getAttributes(): Map<String, Any> {
        return map
    }
}
