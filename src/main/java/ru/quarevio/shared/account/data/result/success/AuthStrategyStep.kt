/*
 * Models each step of an authorization flow as a closed set of variants for kotlinx.serialization.
 * The library encodes these polymorphically through the sealed base, so a decoder chooses the
 * subclass from the type discriminator, whose value is each variant's SerialName. Each variant
 * carries a stepId and a title, plus its own step data: a phone suggestion, the number that got a
 * pincode and its resend delay, the requested user-info fields, or a social network type.
 */
package ru.quarevio.shared.account.data.result.success

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import ru.quarevio.shared.account.data.payload.AuthSocialNetType

@Serializable
sealed class AuthStrategyStep {

    /**
     * Abstract here so every variant must supply it, and callers can read it without matching on
     * the subtype.
     */
    abstract val title: String

    /**
     * The SerialName strings are the wire discriminators, so renaming one breaks decoding of
     * existing payloads; phoneSuggestion may be null.
     */
    @Serializable
    @SerialName("AuthStrategyStepFillPhone")
    class FillPhone(
        val stepId: String,
        override val title: String,
        val phoneSuggestion: String?
    ) : AuthStrategyStep()

    /**
     * Пользователь вводит код
     */
    @Serializable
    @SerialName("AuthStrategyStepValidatePincode")
    class ValidatePincode(
        val stepId: String,
        override val title: String,
        val phoneNumber: String,
        val resendDelay: Float
    ) : AuthStrategyStep()

    /**
     * Пользователь входит в аккаунт для редактирования или добавления данных в аккаунт
     */
    @Serializable
    @SerialName("AuthStrategyStepFillUserInfo")
    class FillUserInfo(
        val stepId: String,
        override val title: String,
        val requestedFields: List<AuthStrategyField>
    ) : AuthStrategyStep()

    /**
     * Зайти в иккаут в соцсети по imlicit грант
     */
    @Serializable
    @SerialName("AuthStrategyStepRequestSocNetImplicit")
    class SocialNetImplicit(
        val stepId: String,
        override val title: String,
        val socNetId: AuthSocialNetType
    ) : AuthStrategyStep()

    /**
     * Зайти в иккаут со страницы авторизации гугла
     */
    @Serializable
    @SerialName("AuthStrategyStepRequestGoogle")
    class SocialNetGoogle(
        val stepId: String,
        override val title: String
    ) : AuthStrategyStep()
}
