/*
 * Runs a server-driven, step-by-step sign-in flow and turns each server answer into an outcome for
 * the caller. `start` opens a strategy and remembers its `AuthState` in `currentStep`. `submit`,
 * `restart` and `requestBackStep` then move through steps using the descriptors that the session
 * store saved from the previous response. Every step response is written back to the store before
 * its result is returned, so each call depends on the one before it. After a successful login or a
 * finished social flow, `submit` clears `currentStep`, and it may load the profile or pull data
 * from a social network.
 */
package ru.quarevio.shared.account.internal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.quarevio.AccountAction
import ru.quarevio.AccountApi
import ru.quarevio.AccountRepository
import ru.quarevio.AccountSocialNetResult
import ru.quarevio.AuthLocalDataSource
import ru.quarevio.AuthState
import ru.quarevio.Credential
import ru.quarevio.ErrorReporter
import ru.quarevio.SubmitOutcome
import ru.quarevio.shared.account.data.AccountSocialNetType
import ru.quarevio.shared.account.data.AuthStrategyUseMethodType
import ru.quarevio.shared.account.data.SocialLinkingType
import ru.quarevio.shared.account.data.action.SocialNetworkFields
import ru.quarevio.shared.account.data.payload.AuthStrategyStepPayload
import ru.quarevio.shared.account.data.payload.AuthStrategyStepPayloadFillPhone
import ru.quarevio.shared.account.data.payload.AuthStrategyStepPayloadFillUserInfo
import ru.quarevio.shared.account.data.payload.AuthStrategyStepPayloadRequestSocNetGoogle
import ru.quarevio.shared.account.data.payload.AuthStrategyStepPayloadRequestSocNetImplicit
import ru.quarevio.shared.account.data.payload.AuthStrategyStepPayloadValidatePin
import ru.quarevio.shared.account.data.result.AuthStrategyResult
import ru.quarevio.shared.network.credential.JwtCredentialType

class AccountRepositoryImpl(
    private val sessionStore: AuthLocalDataSource,
    private val authApi: AccountApi,
    private val errorReporter: ErrorReporter,
) : AccountRepository {

    private val dispatcher = Dispatchers.IO
    /**
     * Holds the state passed to the last successful `start`. `submit` reads it to choose a social
     * network and the Direct branch. It is set to null only by the terminal branches of `submit`,
     * and it is not cleared when a plain step comes back.
     */
    private var currentStep: AuthState? = null

    /**
     * Reads the strategy descriptor, runs the step on the server and saves the whole response
     * before returning only its result. Saving first means the next call reads the descriptors for
     * the new step.
     */
    private suspend fun executeStepSafely(methodType: AuthStrategyUseMethodType, payload: AuthStrategyStepPayload): AuthStrategyResult {
        val token = sessionStore.getCurrentStrategyDescriptor()
        val response = authApi.executeStep(methodType, payload, token)
        sessionStore.saveUseResponse(response)
        return response.result
    }

    override suspend fun start(state: AuthState, cityId: String): AuthStrategyResult = withContext(dispatcher) {
        val strategy = state.getStrategy
        val response = authApi.startAuth(strategy, cityId)
        sessionStore.saveUseResponse(response)
        response.result
    }.also {
        currentStep = state
    }

    override suspend fun requestBackStep(): AuthStrategyResult? = withContext(dispatcher) {
        val cityId = sessionStore.getCurrentStepDescriptor()
        val payload = AuthStrategyStepPayload(stepDescriptor = cityId)
        // This local shadows the `currentStep` field and holds the stored strategy descriptor, not
        // an `AuthState`.
        val currentStep = sessionStore.getCurrentStrategyDescriptor()
        val res = authApi.requestBackStep(payload, currentStep)
        // A null response saves nothing and leaves the stored descriptors as they were, so the
        // method returns null.
        res?.let { sessionStore.saveUseResponse(res) }
        res?.result
    }

    override suspend fun submit(action: AccountAction): SubmitOutcome = withContext(dispatcher) {
        val cityId = sessionStore.getCurrentStepDescriptor()
        // Each action fills only its own sub-payload next to the shared step descriptor. The
        // `when` is used as an expression, so a new `AccountAction` subtype must be added here.
        val payload = when (action) {
            is AccountAction.FillPhone -> AuthStrategyStepPayload(stepDescriptor = cityId, fillPhone = AuthStrategyStepPayloadFillPhone(action.phoneNumber))
            is AccountAction.ValidatePin -> AuthStrategyStepPayload(stepDescriptor = cityId, validatePin = AuthStrategyStepPayloadValidatePin(action.pincode))
            is AccountAction.FillUserInfo -> AuthStrategyStepPayload(stepDescriptor = cityId, fillUserInfo = AuthStrategyStepPayloadFillUserInfo(action.name, action.email))
            is AccountAction.RequestSocNetImplicit -> AuthStrategyStepPayload(stepDescriptor = cityId, requestSocNetImplicit = AuthStrategyStepPayloadRequestSocNetImplicit(action.token, action.userId, action.expiresIn, action.email))
            is AccountAction.RequestSocNetGoogle -> AuthStrategyStepPayload(stepDescriptor = cityId, requestSocNetGoogle = AuthStrategyStepPayloadRequestSocNetGoogle(action.token))
        }
        val result = executeStepSafely(AuthStrategyUseMethodType.SUBMIT_STEP, payload)
        val success = result as? AuthStrategyResult.Success
        val auth = success?.auth

        // The network comes from the state given to `start`, not from the action. For example, a
        // `Social` state with `LINK_VK` plus a `RequestSocNetGoogle` action still updates from VK.
        val socialType = (currentStep as? AuthState.Social)?.linkingType
        val socialNetType = when (socialType) {
            SocialLinkingType.LINK_FB -> AccountSocialNetType.FACEBOOK
            SocialLinkingType.LINK_VK -> AccountSocialNetType.VK
            SocialLinkingType.LINK_GOOGLE -> AccountSocialNetType.GOOGLE
            SocialLinkingType.LINK_APPLE -> AccountSocialNetType.APPLE
            else -> null
        }
        val socialUpdate = when (action) {
            is AccountAction.RequestSocNetImplicit -> action.socialUpdate
            is AccountAction.RequestSocNetGoogle -> action.socialUpdate
            else -> null
        }
        // True only when the started state is `AuthState.Direct`.
        val isSocialAuth = currentStep is AuthState.Direct
        // The branches are checked in order. A non-empty auth token wins over the social update,
        // and the social update wins over the Direct finish.
        when {
            auth != null && auth.isNotEmpty() -> {
                val credential = Credential(auth, JwtCredentialType.CLIENT)
                val profile = authApi.loadAccountInfo(credential)
                currentStep = null
                SubmitOutcome.Authorized(
                    credential = credential,
                    profile = profile,
                    linkedAccounts = success!!.answer.linkedAccounts,
                )
            }
            // Runs only when the server returned success with no further step and the action
            // carried update settings.
            socialNetType != null && socialUpdate != null && success != null && success.step == null -> {
                try {
                    val linking = authApi.updateAccountFromSocialNet(
                        socialNetType,
                        socialUpdate.fieldsToUpdate,
                        socialUpdate.avatarSize,
                        socialUpdate.isForceUpdate,
                    )
                    currentStep = null
                    SubmitOutcome.SocialResult(linking, null)
                } catch (e: Throwable) {
                    // A forced update passes the failure on to the caller. Otherwise the failure
                    // is reported and the flow finishes with empty results.
                    if (socialUpdate.isForceUpdate) throw e
                    errorReporter.report(e)
                    currentStep = null
                    SubmitOutcome.SocialResult(info = null, linkedAccounts = null)
                }
            }
            isSocialAuth && success != null && success.step == null -> {
                currentStep = null
                SubmitOutcome.Finished
            }
            else -> {
                // Any non-success result, or a success that still has a next step, is handed back
                // unchanged so the caller can show that step.
                SubmitOutcome.Step(result)
            }
        }
    }

    override suspend fun restart(): AuthStrategyResult = withContext(dispatcher) {
        val cityId = sessionStore.getCurrentStepDescriptor()
        val payload = AuthStrategyStepPayload(stepDescriptor = cityId)
        executeStepSafely(AuthStrategyUseMethodType.RESTART_STEP, payload)
    }

    override suspend fun updateAccountFromSocialNet(
        socialNetType: AccountSocialNetType,
        fieldsToUpdate: List<SocialNetworkFields>,
        avatarSize: Int,
    ): AccountSocialNetResult {
        return withContext(dispatcher) {
            // The force flag is fixed to true, so failures here are always thrown to the caller
            // and never reported.
            authApi.updateAccountFromSocialNet(
                socialNetType,
                fieldsToUpdate,
                avatarSize,
                true,
            )
        }
    }
}
