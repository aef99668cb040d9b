/*
 * Models the outcome of an authentication strategy as a sealed serializable hierarchy: Retry and
 * Error wrap an ErrorAnswer, while Success wraps a SuccessAnswer, an optional next step and an
 * optional auth string.
 */
package ru.quarevio.shared.account.data.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.AuthStringSerializer
import ru.quarevio.shared.account.data.SocialAccountLink
import ru.quarevio.shared.account.data.result.error.AuthStrategyError
import ru.quarevio.shared.account.data.result.success.AuthStrategyAnalyticsEvent
import ru.quarevio.shared.account.data.result.success.AuthStrategyStep

@Serializable
sealed class AuthStrategyResult {
  /**
   * Nested helper rather than a subtype; the empty-list defaults let decoded payloads omit either
   * list.
   */
  @Serializable
  class SuccessAnswer(
    val events: List<AuthStrategyAnalyticsEvent> = emptyList(),
    val linkedAccounts: List<SocialAccountLink> = emptyList(),
  )

  @Serializable
  class ErrorAnswer(
    val errors: List<AuthStrategyError> = emptyList(),
  )

  /**
   * Retry and Error carry the same ErrorAnswer shape, so only their SerialName type tag tells them
   * apart.
   */
  @Serializable
  @SerialName("AuthStrategyResultRetry")
  class Retry(
    val answer: ErrorAnswer,
  ) : AuthStrategyResult()

  @Serializable
  @SerialName("AuthStrategyResultError")
  class Error(
    val answer: ErrorAnswer,
  ) : AuthStrategyResult()

  @Serializable
  @SerialName("AuthStrategyResultSuccess")
  class Success(
    val answer: SuccessAnswer,
    val step: AuthStrategyStep?,
    @Serializable(with = AuthStringSerializer::class)
    val auth: String?,
  ) : AuthStrategyResult()
}
