package ru.quarevio

import ru.quarevio.shared.account.data.AccountSocialNetType
import ru.quarevio.shared.account.data.action.SocialNetworkFields
import ru.quarevio.shared.account.data.result.AuthStrategyResult

/** Runs a login strategy step by step and keeps its state between the steps. */
interface AccountRepository {
    suspend fun start(state: AuthState, cityId: String): AuthStrategyResult
    suspend fun submit(action: AccountAction): SubmitOutcome
    suspend fun requestBackStep(): AuthStrategyResult?
    suspend fun restart(): AuthStrategyResult
    suspend fun updateAccountFromSocialNet(
        socialNetType: AccountSocialNetType,
        fieldsToUpdate: List<SocialNetworkFields>,
        avatarSize: Int,
    ): AccountSocialNetResult
}
