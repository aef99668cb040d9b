/*
 * Declares three authorization kinds with no fields or behaviour.
 */
package ru.quarevio.client.repositories.user.data

enum class UserAuth {
    AUTHORIZE,

    SOCIAL,

    SESSION
}
