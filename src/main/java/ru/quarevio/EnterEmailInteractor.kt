/*
 * Saves the entered e-mail and leaves the enter-e-mail flow.
 */
package ru.quarevio

import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.LkSource

interface EnterEmailInteractor {
    fun saveEmail(email: String)
    fun goBack()
}
