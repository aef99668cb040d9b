/*
 * Input of the enter-e-mail screen: the starting address and where it opened from.
 */
package ru.quarevio

import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.LkSource

class EnterEmailParams(val email: String, val source: EmailEntrySource)
