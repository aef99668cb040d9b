/*
 * Pairs the optional decoded data with the response's error list and request information.
 */
package app.network.response

import request.ApiError

class ApiResponse<out Data>(
    val data: Data?,
    val errors: List<Any>,
    val requestInfo: ApiError
)
