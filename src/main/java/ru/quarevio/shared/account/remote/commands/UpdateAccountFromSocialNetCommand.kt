/*
 * Asks the server to fill account data from a social network and returns the resulting avatar URL
 * and gender. The command encodes its own properties as the request variables. The response is
 * decoded into two nested surrogate classes and then flattened into AccountSocialNetResult.
 */
package ru.quarevio.shared.account.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import ru.quarevio.AccountSocialNetResult
import ru.quarevio.AvatarSerializer
import ru.quarevio.Command
import ru.quarevio.SocialNetOperations
import ru.quarevio.shared.account.data.action.SocialNetworkFields
import ru.quarevio.shared.network.request.Request

/**
 * force has no default, so every caller must pass it. requiredInfo defaults to avatar and gender,
 * and size defaults to 512.
 */
@Serializable
public class UpdateAccountFromSocialNetCommand(
    public val socialNetType: String,
    public val requiredInfo: List<SocialNetworkFields> = listOf(
        SocialNetworkFields.AVATAR,
        SocialNetworkFields.GENDER,
    ),
    public val force: Boolean,
    public val size: Int = 512,
) : Command<AccountSocialNetResult> {

    override val request: Request get() = Request.CustomUrlRequest(
        requestName = "SetAccountDataFromSocialNetCommand",
        query = SocialNetOperations.setAccountDataFromSocialNet,
        variablesSerializer = ElementProducer.SerializerProducer {
            // The request name differs from the class name. The variables come from encoding this
            // command with its own serializer.
            it.encodeToJsonElement(serializer(), this)
        },
    )

    override val responseSpec: ResponseErrorStrategy get() {
        return ResponseErrorStrategy.DataKeyErrorStrategy(
            "setClientDataFromSocialNet",
            ParseStrategy.FunctionStrategy { c, jsonObject ->
                val result = c.decodeFromJsonElement<AccountUpdateFromSocialDataSurrogate>(
                    jsonObject,
                )

                // Either value may be null and is passed through unchanged.
                return@FunctionStrategy AccountSocialNetResult(
                    avatarUrl = result.data.avatar,
                    gender = result.data.gender,
                )
            },
        )
    }

    @Serializable
    public class AccountUpdateFromSocialDataSurrogate(
        public val data: AccountUpdateFromSocialSurrogate,
    )

    /**
     * The avatar is read with AvatarSerializer rather than as a plain string, and both fields
     * accept null.
     */
    @Serializable
    public class AccountUpdateFromSocialSurrogate(
        @Serializable(with = AvatarSerializer::class)
        public val avatar: String?,
        public val gender: String?,
    )
}
