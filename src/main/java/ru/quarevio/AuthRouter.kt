package ru.quarevio

import ru.quarevio.client.R
import ru.quarevio.shared.clickhouse.data.LkSource

/** Where the sign-in goes from the enter-phone screen. */
interface AuthRouter {
    fun requestCode(phone: String)
    fun openSmsScreen(phone: String)
}
