/*
 * Wraps one Float as a primitive event parameter, serialized under the field name "float".
 */
package ru.quarevio.shared.clickhouse.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
class FloatParam(@SerialName("float") val value: Float) : PrimitiveParam()
