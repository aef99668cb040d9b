/*
 * Suspend calls for the account backend. A login runs as a strategy: startAuth opens it, and then
 * executeStep or requestBackStep move it forward or back, each with the same strategy descriptor.
 * The other calls load the account, review counts and reviews page by page, update the account
 * from a social network, or log in with a social network token.
 */
package ru.quarevio

import ru.quarevio.shared.account.data.AccountInfo
import ru.quarevio.shared.account.data.AccountSocialNetType
import ru.quarevio.shared.account.data.AuthStrategyUseMethodType
import ru.quarevio.shared.account.data.action.SocialNetworkFields
import ru.quarevio.shared.account.data.payload.AuthStrategyStepPayload
import ru.quarevio.shared.account.data.result.AuthStrategyUseResponse
import ru.quarevio.shared.account.remote.commands.LoginByTokenCommand
import ru.quarevio.shared.account.remote.commands.ReviewsCountCommand
import ru.quarevio.shared.account.remote.commands.ReviewsOnClientCommand

/** The account calls to the backend: login strategy steps, account data and reviews about the client. */
interface AccountApi {
    /**
     * cityId may be null; the returned response is what the next step call works from.
     */
    suspend fun startAuth(strategyDescriptor: String, cityId: String?): AuthStrategyUseResponse
    suspend fun executeStep(type: AuthStrategyUseMethodType, payload: AuthStrategyStepPayload, strategyDescriptor: String): AuthStrategyUseResponse
    /**
     * The nullable result means a back step can come back with no response, which callers must
     * handle.
     */
    suspend fun requestBackStep(payload: AuthStrategyStepPayload, strategyDescriptor: String): AuthStrategyUseResponse?
    suspend fun loadReviewsCount(): ReviewsCountCommand.ReviewsCountResult
    /**
     * offset selects where the next page of reviews about the client begins.
     */
    suspend fun loadReviewsOnClient(offset: Int): ReviewsOnClientCommand.ReviewsOnClientCommandResult
    suspend fun loadAccountInfo(clientToken: Credential): AccountInfo
    /**
     * The version and skipNameCheck values are passed through along with the list of social
     * network fields to take.
     */
    suspend fun updateAccountFromSocialNet(type: AccountSocialNetType, fields: List<SocialNetworkFields>, version: Int, skipNameCheck: Boolean): AccountSocialNetResult
    suspend fun loginByToken(socialNetToken: String): LoginByTokenCommand.LoginByTokenCommandResult
}
