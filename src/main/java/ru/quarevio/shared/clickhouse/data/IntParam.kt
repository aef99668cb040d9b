/*
 * Wraps one Int as a primitive event parameter, serialized under the field name "int".
 */
package ru.quarevio.shared.clickhouse.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
class IntParam(@SerialName("int") val value: Int) : PrimitiveParam()
