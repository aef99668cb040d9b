/*
 * Wraps a single-character event parameter value, serialized under the key "char".
 */
package ru.quarevio.shared.clickhouse.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class CharParam(@SerialName("char") val value: Char) : PrimitiveParam()
