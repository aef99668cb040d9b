/*
 * A filler for an event that carries no parameters, so invoking it leaves ClickhouseEventParams
 * untouched.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LkPhoneCodeAutoSubmitLambda : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        // no params
    }

    companion object {
        /**
         * A shared single instance, which works because the class holds no state.
         */
        val instance = LkPhoneCodeAutoSubmitLambda()
    }
}
