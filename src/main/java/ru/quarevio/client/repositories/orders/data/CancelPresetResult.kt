/*
 * Serializable result with one flag that tells whether a preset was canceled.
 */
package ru.quarevio.client.repositories.orders.data

import kotlinx.serialization.Serializable

@Serializable
class CancelPresetResult(val canceled: Boolean)
