/*
 * Serializable description of one user-info field that an auth strategy requests, with an optional
 * suggested value.
 */
package ru.quarevio.shared.account.data.result.success

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The type is read from the "fieldId" key, and a missing "required" decodes as false.
 */
@Serializable
public data class AuthStrategyField(
    @SerialName(value = "fieldId")
    val fieldType: AuthUserInfoFieldType,
    val suggestedValue: String?,
    val required: Boolean = false
)
