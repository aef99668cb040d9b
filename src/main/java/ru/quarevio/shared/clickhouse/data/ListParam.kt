/*
 * Carries a list of primitive parameters under the field "list"; ListParam itself is not a
 * PrimitiveParam, so lists cannot be nested inside one another.
 */
package ru.quarevio.shared.clickhouse.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
class ListParam(@SerialName("list") val items: List<PrimitiveParam>) : EventParam()
