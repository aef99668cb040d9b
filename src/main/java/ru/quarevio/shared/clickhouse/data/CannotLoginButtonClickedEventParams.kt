/*
 * A public stateless singleton whose invoke leaves the received params untouched.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

object CannotLoginButtonClickedEventParams : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
    }
}
