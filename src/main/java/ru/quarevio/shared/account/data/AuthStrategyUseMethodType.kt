package ru.quarevio.shared.account.data

import kotlinx.serialization.Serializable

/** What a step call asks of the strategy: submit the current step, start over or go one step back. */
@Serializable
enum class AuthStrategyUseMethodType {
    SUBMIT_STEP,
    RESTART_STEP,
    GO_BACK,
}
