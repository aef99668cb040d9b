/*
 * Wraps a floating-point event parameter value, serialized under the key "double".
 */
package ru.quarevio.shared.clickhouse.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class DoubleParam(@SerialName("double") val value: Double) : PrimitiveParam()
