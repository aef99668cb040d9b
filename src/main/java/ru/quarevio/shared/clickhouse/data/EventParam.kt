/*
 * Sealed root of event parameter values, so their serialization is polymorphic.
 */
package ru.quarevio.shared.clickhouse.data

import kotlinx.serialization.Serializable

@Serializable
sealed class EventParam
