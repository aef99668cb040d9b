/*
 * Holds one authentication step for JSON. stepDescriptor names the step, and each optional payload
 * sits under its own step class name as the key. Keys missing from the JSON decode to null through
 * the defaults.
 */
package ru.quarevio.shared.account.data.payload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nothing here ties stepDescriptor to a payload, so none or several may be set.
 */
@Serializable
class AuthStrategyStepPayload(
    @SerialName("stepDescriptor")
    val stepDescriptor: String,

    @SerialName("AuthStrategyStepRequestPhone")
    val fillPhone: AuthStrategyStepPayloadFillPhone? = null,

    @SerialName("AuthStrategyStepValidatePin")
    val validatePin: AuthStrategyStepPayloadValidatePin? = null,

    @SerialName("AuthStrategyStepFillUserInfo")
    val fillUserInfo: AuthStrategyStepPayloadFillUserInfo? = null,

    @SerialName("AuthStrategyStepRequestSocNetImplicit")
    val requestSocNetImplicit: AuthStrategyStepPayloadRequestSocNetImplicit? = null,

    @SerialName("AuthStrategyStepRequestGoogle")
    val requestSocNetGoogle: AuthStrategyStepPayloadRequestSocNetGoogle? = null,
)
