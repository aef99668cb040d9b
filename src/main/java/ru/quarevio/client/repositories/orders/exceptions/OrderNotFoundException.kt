/*
 * Signals a missing order as a JSONException carrying the given message.
 */
package ru.quarevio.client.repositories.orders.exceptions

import org.json.JSONException

class OrderNotFoundException(error: String): JSONException(error)
