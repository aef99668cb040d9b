/*
 * Sealed result of a login submit: Authorized carries a credential and profile, while Step hands
 * back the raw strategy result for the caller to act on.
 */
package ru.quarevio

import ru.quarevio.shared.account.data.AccountInfo
import ru.quarevio.shared.account.data.SocialAccountLink
import ru.quarevio.shared.account.data.result.AuthStrategyResult

/** Where a submitted login step led. */
sealed class SubmitOutcome {
    class Authorized(
        val credential: Credential,
        val profile: AccountInfo,
        val linkedAccounts: List<SocialAccountLink>,
    ) : SubmitOutcome()

    /**
     * Both fields are nullable, so a handler must cope with a social result that has no info or no
     * linked list.
     */
    class SocialResult(val info: AccountSocialNetResult?, val linkedAccounts: List<SocialAccountLink>?) : SubmitOutcome()

    object Finished : SubmitOutcome()

    class Step(val result: AuthStrategyResult) : SubmitOutcome()
}
