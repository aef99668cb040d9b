/*
 * An event with an empty payload: invoke sets nothing, and the companion instance can be reused
 * for each send.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class OnboardingCompletedParams : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        // no params
    }

    companion object {
        val instance = OnboardingCompletedParams()
    }
}
