/*
 * Turns a JSON response into a typed value for a NamedResponse. It takes the "data" object,
 * optionally narrows it to the entry named by parent.name, and passes the result to
 * parent.spec.parse together with the RequestContext. An explicit JSON null is treated as a
 * missing key.
 */
package ru.quarevio.shared.network.response

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject

import ru.quarevio.RequestContext

/**
 * Parser for responses in format `{ "data" : { "<key>" : DATA-ITEM } }`.
 * Without a key the whole `data` object is parsed.
 */
internal class ResponseHandlerWarpParser1(private val parent: NamedResponse<Any?>) : Function2<Any?, Any, Any?> {
    override fun invoke(p1: Any?, p2: Any): Any? {
        p1 as RequestContext
        p2 as JsonElement
        // A missing or null "data" raises SerializationException. If "data" is not an object,
        // jsonObject throws IllegalArgumentException.
        val data = p2.jsonObject["data"]
        ?.takeUnless { it is JsonNull }
        ?.jsonObject
        ?: throw SerializationException ( "Not found key data in response on warp request" )

        val parentName = parent.name
        // An empty name counts the same as null. For example, {"data":{"a":1}} parses the whole
        // data object.
        return if ( parentName.isNullOrEmpty ( ) ) {
            parent.spec.parse (p1, data )
        } else {
            // With name "user", {"data":{"user":{...}}} parses only the user value. Any JSON type
            // is accepted here.
            val item = data [ parentName ]
            ?.takeUnless { it is JsonNull }
            ?: throw SerializationException (
                "Not found key $parentName in data of response on warp request"
            )
            parent.spec.parse(p1, item )
        }
    }
}
