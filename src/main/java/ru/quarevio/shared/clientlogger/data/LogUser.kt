/*
 * Serializable user record with an optional numeric id and a list of role names.
 */
package ru.quarevio.shared.clientlogger.data

import kotlinx.serialization.Serializable

@Serializable
class LogUser(
    private val id: Long?,
    private val roles: List<String>
)
