package ru.quarevio

import ru.quarevio.shared.account.data.AuthStrategyType

/** Where the login chooser goes: the chosen way to log in, or away. */
interface LoginChooserRouter {
    fun openAuthStrategy(type: AuthStrategyType)

    fun close()
}
