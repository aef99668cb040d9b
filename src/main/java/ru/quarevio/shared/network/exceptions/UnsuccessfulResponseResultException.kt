/*
 * Exception that carries a caller-given message together with the ApiError of the request it
 * concerns.
 */
package ru.quarevio.shared.network.exceptions

import request.ApiError

public class UnsuccessfulResponseResultException(
    message: String,
    val requestInfo: ApiError
) : Exception(message)
