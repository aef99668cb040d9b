/*
 * Closed set of analytics events that an auth strategy result can report, serialized
 * polymorphically.
 */
package ru.quarevio.shared.account.data.result.success

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public sealed class AuthStrategyAnalyticsEvent {
    /**
     * These SerialName strings, not the Kotlin object names, are the type discriminators in
     * serialized data.
     */
    @SerialName("AuthStrategyAnalyticEventRegister")
    @Serializable
    public object Register : AuthStrategyAnalyticsEvent()

    @SerialName("AuthStrategyAnalyticEventMobileIdVerified")
    @Serializable
    public object MobileIdVerified : AuthStrategyAnalyticsEvent()
}
