package ru.quarevio

import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.LkSource

/** Where the enter-e-mail screen was opened from: its title, whether the e-mail may be edited, and its analytics. */
sealed class EmailEntrySource(val title: String?, val isEditable: Boolean) {
    class Lk(val from: LkSource, title: String? = null, isEditable: Boolean = true) : EmailEntrySource(title, isEditable)

    class Profile(val from: FromSection, title: String? = null, isEditable: Boolean = true) :
        EmailEntrySource(title, isEditable)
}
