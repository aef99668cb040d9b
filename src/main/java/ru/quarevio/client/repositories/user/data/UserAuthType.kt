/*
 * Enumerates the user authentication kinds, with UNKNOWN as the remaining case.
 */
package ru.quarevio.client.repositories.user.data

enum class UserAuthType {
    PHONE,
    GO,
    VK,
    FB,
    DEEPLINK,
    UK,
    UNKNOWN;

    companion object
}
