/*
 * Input of the enter-name screen: the starting name and its NameEntrySource.
 */
package ru.quarevio

import ru.quarevio.shared.clickhouse.data.LkSource

class EnterNameParams(val name: String, val source: NameEntrySource)
