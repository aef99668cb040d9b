/*
 * Known token-retrieval failures; FirebaseException uses each name as its reason text.
 */
package ru.quarevio.client.notifications.exceptions

enum class FirebaseExceptionType {

    AUTHENTICATION_FAILED,
    FIS_AUTH_ERROR,
    MISSING_INSTANCEID_SERVICE,
    SERVICE_NOT_AVAILABLE;

    companion object
}
