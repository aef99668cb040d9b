/*
 * Serializable record of a promo string, a millisecond timestamp and an optional linked session
 * id.
 */
package ru.quarevio.client.usecases.deeplinkpromo.internal

import kotlinx.serialization.Serializable

@Serializable
public data class DeeplinkPromo(
  public val promo: String,
  public val dateMs: Long,
  public val linkedSessionId: String?,
)
