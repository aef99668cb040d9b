package ru.quarevio

import io.ktor.util.AttributeKey
import request.ApiError

/**
 * Settings of the HTTP client: the request attribute under which each request carries its description.
 */
class ClientConfig(
    val requestInfoKey: AttributeKey<ApiError> = AttributeKey("requestInfo"),
)
