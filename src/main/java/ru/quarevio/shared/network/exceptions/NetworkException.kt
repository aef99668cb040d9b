/*
 * Sealed set of request failures. Each one carries a status code, the request's ApiError and the
 * response text, and they all share one message format built from these. Client, server and
 * unhandled cases take the code from the caller, while the other subclasses fix their own code, so
 * a handler can match on the subclass alone.
 */
package ru.quarevio.shared.network.exceptions

import request.ApiError
import ru.quarevio.android.network.objects.HttpCode

public sealed class NetworkException : Exception() {
    public abstract val statusCode: Int
    public abstract val requestInfo: ApiError
    public abstract val responseMessage: String

    /**
     * Example: code 500 and message "oops" give "Request <describe()> ended with code: 500 and
     * message: oops".
     */
    override val message: String
        get() = "Request ${requestInfo.describe()} ended with code: $statusCode and message: $responseMessage"

    /**
     * The caller supplies the code, and nothing here checks that it falls in any range.
     */
    public class ClientRequestException(
        override val statusCode: Int,
        override val requestInfo: ApiError,
        override val responseMessage: String
    ) : NetworkException()

    public class ForbiddenException(
        override val requestInfo: ApiError,
        override val responseMessage: String
    ) : NetworkException() {
        /**
         * The value is read from HttpCode when the instance is built, not passed in.
         */
        override val statusCode: Int = HttpCode.FORBIDDEN.code
    }

    public class UnauthorizedException(
        override val requestInfo: ApiError,
        override val responseMessage: String
    ) : NetworkException() {
        override val statusCode: Int = HttpCode.UNAUTHORIZED.code
    }

    public class ServerLockedException(
        override val requestInfo: ApiError,
        override val responseMessage: String
    ) : NetworkException() {
        /**
         * This fixed value is reported for every instance, whatever code the server actually sent.
         */
        override val statusCode: Int = 423
    }

    public class MethodNotAllowedException(
        override val requestInfo: ApiError,
        override val responseMessage: String
    ) : NetworkException() {
        /**
         * This constant is used as is for every instance, however the exception is thrown.
         */
        override val statusCode: Int = 418

        public companion object

    }

    /**
     * The code is passed through unchecked, just as in ClientRequestException.
     */
    public class ServerResponseException(
        override val statusCode: Int,
        override val requestInfo: ApiError,
        override val responseMessage: String
    ) : NetworkException()

    public class UnhandledNetworkException(
        override val statusCode: Int,
        override val requestInfo: ApiError,
        override val responseMessage: String
    ) : NetworkException()
}
