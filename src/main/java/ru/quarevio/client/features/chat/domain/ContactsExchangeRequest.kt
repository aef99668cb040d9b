/*
 * Builds a contacts exchange request body with orderId and profileId as JSON string fields, for
 * example {"orderId":"7","profileId":"42"}.
 */
package ru.quarevio.client.features.chat.domain

import org.json.JSONObject

internal fun buildContactsExchangeRequest(orderId: String, profileId: String): String =
    JSONObject()
        .put("orderId", orderId)
        .put("profileId", profileId)
        .toString()
