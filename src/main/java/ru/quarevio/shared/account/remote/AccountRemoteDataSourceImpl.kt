/*
 * Implements AccountApi by wrapping each call in a command object, running it through the injected
 * ApiCommandExecutor and unwrapping its data. Each method except requestBackStep applies the same
 * rule: a result with null data or a non-empty errors list becomes an
 * UnsuccessfulResponseResultException carrying the request id and request info. So callers get
 * either non-null data or an exception. startAuth opens an auth strategy, and executeStep and
 * requestBackStep send further steps for a strategy descriptor. The class holds no mutable state
 * besides the executor.
 */
package ru.quarevio.shared.account.remote

import ru.quarevio.AccountApi
import ru.quarevio.AccountSocialNetResult
import ru.quarevio.ApiCommandExecutor
import ru.quarevio.Credential
import ru.quarevio.shared.account.data.AccountInfo
import ru.quarevio.shared.account.data.AccountSocialNetType
import ru.quarevio.shared.account.data.AuthStrategyInitialState
import ru.quarevio.shared.account.data.AuthStrategyUseMethodType
import ru.quarevio.shared.account.data.action.SocialNetworkFields
import ru.quarevio.shared.account.data.payload.AuthStrategyStepPayload
import ru.quarevio.shared.account.data.result.AuthStrategyUseResponse
import ru.quarevio.shared.account.remote.commands.AuthStrategyStartCommand
import ru.quarevio.shared.account.remote.commands.AuthStrategyUseCommand
import ru.quarevio.shared.account.remote.commands.GetAccountInfoCommand
import ru.quarevio.shared.account.remote.commands.LoginByTokenCommand
import ru.quarevio.shared.account.remote.commands.ReviewsCountCommand
import ru.quarevio.shared.account.remote.commands.ReviewsOnClientCommand
import ru.quarevio.shared.account.remote.commands.UpdateAccountFromSocialNetCommand
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

/**
 * Holds no mutable state of its own, so the only dependency to replace in tests is the executor.
 */
class AccountRemoteDataSourceImpl(
    private val commandExecutor: ApiCommandExecutor
) : AccountApi {

    override suspend fun startAuth(
        strategyDescriptor: String,
        cityId: String?
    ): AuthStrategyUseResponse {
        // "msk" maps to the main id, other cities get the "-prfr" suffix
        val orderCityId = cityId?.let {
            // For example "spb" becomes "spb-prfr" and "msk" becomes "prfr". A null cityId keeps
            // orderCityId null, so the initial state is sent without a city.
            if (it == "msk") "prfr"
            else it + "-prfr"
        }

        val command = AuthStrategyStartCommand(
            type = strategyDescriptor,
            initialState = AuthStrategyInitialState(orderCityId = orderCityId)
        )
        val commandResult = commandExecutor.execute(command)
        // Either condition alone counts as failure, so a response that carries data together with
        // errors still throws. The message embeds both data and errors for diagnosis.
        if (commandResult.data == null || commandResult.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${commandResult.requestInfo.requestId} is unsuccessful: data = ${commandResult.data}, errors = ${commandResult.errors}",
                commandResult.requestInfo
            )
        }
        return commandResult.data
    }

    override suspend fun executeStep(
        type: AuthStrategyUseMethodType,
        payload: AuthStrategyStepPayload,
        strategyDescriptor: String
    ): AuthStrategyUseResponse {
        // Sends the chosen step method with its payload and the strategy descriptor.
        // requestBackStep builds this same command with GO_BACK fixed as the method.
        val command = AuthStrategyUseCommand(
            method = type,
            payload = payload,
            strategyDescriptor = strategyDescriptor
        )

        val commandResult = commandExecutor.execute(command)
        if (commandResult.data == null || commandResult.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${commandResult.requestInfo.requestId} is unsuccessful: data = ${commandResult.data}, errors = ${commandResult.errors}",
                commandResult.requestInfo
            )
        }
        return commandResult.data
    }

    override suspend fun loadReviewsCount(): ReviewsCountCommand.ReviewsCountResult {
        // The command takes no arguments, so the count depends only on the context the executor
        // sends with it.
        val commandResult = commandExecutor.execute(ReviewsCountCommand())

        if (commandResult.data == null || commandResult.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${commandResult.requestInfo.requestId} is unsuccessful: data = ${commandResult.data}, errors = ${commandResult.errors}",
                commandResult.requestInfo
            )
        }
        return commandResult.data
    }

    override suspend fun loadReviewsOnClient(offset: Int): ReviewsOnClientCommand.ReviewsOnClientCommandResult {
        val commandResult = commandExecutor.execute(ReviewsOnClientCommand(limit = offset))
        if (commandResult.data == null || commandResult.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${commandResult.requestInfo.requestId} is unsuccessful: data = ${commandResult.data}, errors = ${commandResult.errors}",
                commandResult.requestInfo
            )
        }
        return commandResult.data
    }

    override suspend fun loadAccountInfo(clientToken: Credential): AccountInfo {
        // The given credential travels inside the command itself rather than being taken from
        // anywhere else in this class.
        val commandResult = commandExecutor.execute(GetAccountInfoCommand(clientToken))

        if (commandResult.data == null || commandResult.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${commandResult.requestInfo.requestId} is unsuccessful: data = ${commandResult.data}, errors = ${commandResult.errors}",
                commandResult.requestInfo
            )
        }
        return commandResult.data
    }

    override suspend fun updateAccountFromSocialNet(
        type: AccountSocialNetType,
        fields: List<SocialNetworkFields>,
        version: Int,
        skipNameCheck: Boolean
    ): AccountSocialNetResult {
        // Arguments are positional in the command's order: api value, fields, skipNameCheck, then
        // version. That order differs from this method's parameter order, so changes to either
        // signature must keep them aligned.
        val result = UpdateAccountFromSocialNetCommand(
            type.apiValue,
            fields,
            skipNameCheck,
            version
        ).let { commandExecutor.execute(it) }

        // Uses the same failure rule as the other methods; only the local name differs.
        if (result.data == null || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                result.requestInfo
            )
        }
        return result.data
    }

    override suspend fun loginByToken(socialNetToken: String): LoginByTokenCommand.LoginByTokenCommandResult {
        // The raw social network token string is wrapped as is; no validation happens here.
        val command = LoginByTokenCommand(socialNetToken)
        val commandResult = commandExecutor.execute(command)
        if (commandResult.data == null || commandResult.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${commandResult.requestInfo.requestId} is unsuccessful: data = ${commandResult.data}, errors = ${commandResult.errors}",
                commandResult.requestInfo
            )
        }
        return commandResult.data
    }

    override suspend fun requestBackStep(
        payload: AuthStrategyStepPayload,
        strategyDescriptor: String
    ): AuthStrategyUseResponse? {
        val method = AuthStrategyUseMethodType.GO_BACK
        val command = AuthStrategyUseCommand(method, payload, strategyDescriptor)
        val commandResult = commandExecutor.execute(command)
        // Unlike the other calls, this returns data without inspecting errors. A response without
        // data reaches the caller as null instead of an exception, which is why the return type is
        // nullable.
        return commandResult.data
    }

    companion object
}
