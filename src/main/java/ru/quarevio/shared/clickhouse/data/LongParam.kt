/*
 * Wraps one Long as a primitive event parameter, serialized under the field name "long".
 */
package ru.quarevio.shared.clickhouse.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
class LongParam(@SerialName("long") val value: Long) : PrimitiveParam()
