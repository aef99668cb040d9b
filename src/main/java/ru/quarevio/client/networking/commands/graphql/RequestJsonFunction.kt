/*
 * Builds the JSON request body for the main-blocks GraphQL command from the query's block types,
 * excluded blocks and city id. Each block list is sent as enum names and left out when empty, and
 * the city id is written under two keys.
 */
package ru.quarevio.client.networking.commands.graphql

import org.json.JSONArray
import org.json.JSONObject
import ru.quarevio.client.objects.mainblocks.MainBlockType

internal class RequestJsonFunction(
    private val query: MainGraphQlCommand
) : () -> String {

    override fun invoke(): String {
        val requestJson = JSONObject()
        if (query.blockTypes.isNotEmpty()) {
            requestJson.put("blocksTypes", JSONArray(query.blockTypes.map(MainBlockType::name)))
        }
        requestJson.put("cityId", query.cityId)
        requestJson.put("geoId", query.cityId)
        if (query.excludeBlocks.isNotEmpty()) {
            requestJson.put("excludeBlocks", JSONArray(query.excludeBlocks.map(MainBlockType::name)))
        }
        return requestJson.toString()
    }
}
