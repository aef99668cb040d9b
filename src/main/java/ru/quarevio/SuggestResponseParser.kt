package ru.quarevio

import org.json.JSONObject

/** Reads the edges of a suggestWizard reply into items (value, label) with their icons, in order. */
class SuggestResponseParser {
    fun parseItems(json: JSONObject): Map<LegacySuggestItem, String?> {
        val edges = json.optJSONArray("edges") ?: return emptyMap()
        return (0 until edges.length()).associateTo(LinkedHashMap()) { i ->
            val node = edges.getJSONObject(i).getJSONObject("node")
            LegacySuggestItem(node.getString("value"), node.optStringOrNull("label").orEmpty()) to node.optStringOrNull("icon")?.ifEmpty { null }
        }
    }
}
