/*
 * Stores the name the user entered on the enter-name screen.
 */
package ru.quarevio

import ru.quarevio.shared.clickhouse.data.LkSource

interface EnterNameInteractor {
    fun saveName(name: String)
}
