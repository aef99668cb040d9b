/*
 * Marks a text value as a primitive, serializable event parameter.
 */
package ru.quarevio.shared.clickhouse.data

import kotlinx.serialization.Serializable

@Serializable
class StringParam(val string: String) : PrimitiveParam()
