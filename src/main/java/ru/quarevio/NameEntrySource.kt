package ru.quarevio

import ru.quarevio.shared.clickhouse.data.LkSource

/** Where the enter-name screen was opened from: its title, whether the name may be edited, and its analytics. */
sealed class NameEntrySource(val title: String?, val isEditable: Boolean) {
    class Lk(val name: LkSource, title: String? = null, isEditable: Boolean = true) : NameEntrySource(title, isEditable)

    class Profile(title: String? = null, isEditable: Boolean = true) : NameEntrySource(title, isEditable)
}
