/*
 * Wraps a boolean event parameter value, serialized under the key "bool".
 */
package ru.quarevio.shared.clickhouse.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class BooleanParam(@SerialName("bool") val value: Boolean) : PrimitiveParam()
