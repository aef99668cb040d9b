/*
 * Returns the published flag from the response's obmenKont object, and false when that object or
 * flag is missing.
 */
package ru.quarevio.client.features.chat.domain

import org.json.JSONObject

internal fun parseContactsExchangePublished(response: String): Boolean =
    JSONObject(response)
        .optJSONObject("obmenKont")
        ?.optBoolean("published")
        ?: false
