/*
 * Models FCM token retrieval failures as a sealed hierarchy: singleton objects for known error
 * codes and one class for unknown causes.
 */
package ru.quarevio.client.repositories.notifications.exceptions

sealed class FirebaseException(exceptionMessage: String?) : Exception() {

    /**
     * A null code, as FirebaseUnknownException passes, appears as "null" in the message.
     */
    override val message = " FCM token retrieving failed with: $exceptionMessage"

    object FirebaseAuthenticationFailedException : FirebaseException("AUTHENTICATION_FAILED")
    object FirebaseMissingInstanceIdServiceException : FirebaseException("MISSING_INSTANCEID_SERVICE")
    object FirebaseServiceNotAvailableException : FirebaseException("SERVICE_NOT_AVAILABLE")
    object FirebaseFisAuthErrorException : FirebaseException("FIS_AUTH_ERROR")
    class FirebaseUnknownException protected constructor() : FirebaseException(null)

    companion object
}
