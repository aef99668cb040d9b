/*
 * Four named Firebase failure kinds, plus an empty companion object.
 */
package ru.quarevio.client.repositories.notifications.exceptions

internal enum class FirebaseExceptionType {

    AUTHENTICATION_FAILED,
    FIS_AUTH_ERROR,
    MISSING_INSTANCEID_SERVICE,
    SERVICE_NOT_AVAILABLE;

    companion object
}
