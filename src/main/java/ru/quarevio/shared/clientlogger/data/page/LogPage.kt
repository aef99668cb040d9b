/*
 * Serializable holder for one optional type string, which defaults to null when absent.
 */
package ru.quarevio.shared.clientlogger.data.page

import kotlinx.serialization.Serializable

@Serializable
class LogPage(private val type: String? = null)
