/*
 * Sealed, serializable base for single-value event parameters, so kotlinx.serialization can encode
 * them polymorphically, including as ListParam items.
 */
package ru.quarevio.shared.clickhouse.data

import kotlinx.serialization.Serializable

@Serializable
sealed class PrimitiveParam : EventParam()
