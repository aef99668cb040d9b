/*
 * Sealed set of token-retrieval failures: four singleton cases pass a FirebaseExceptionType name
 * as their reason, and FirebaseUnknownException passes another exception's toString, so every
 * message is the same prefix followed by that reason.
 */
package ru.quarevio.client.notifications.exceptions

sealed class FirebaseException(reason: String?) : Exception() {

    override val message: String = " FCM token retrieving failed with: $reason"

    object FirebaseAuthenticationFailedException : FirebaseException(FirebaseExceptionType.AUTHENTICATION_FAILED.name)

    object FirebaseFisAuthErrorException : FirebaseException(FirebaseExceptionType.FIS_AUTH_ERROR.name)

    object FirebaseMissingInstanceIdServiceException : FirebaseException(FirebaseExceptionType.MISSING_INSTANCEID_SERVICE.name)

    object FirebaseServiceNotAvailableException : FirebaseException(FirebaseExceptionType.SERVICE_NOT_AVAILABLE.name)

    /**
     * A null exception makes the reason null, which the message template prints as "null".
     */
    class FirebaseUnknownException(exception: Exception?) : FirebaseException(exception?.toString())

    companion object
}
