package app.network.response

import api.ApiError

/**
 * data may be null, but errors is always a non-null list.
 */
class ApiResponse(
    val data: Any?,
    val errors: List<Any>,
    val requestInfo: ApiError
)
