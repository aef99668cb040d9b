/*
 * Orders suggest items ascending by sortKey, relying entirely on that key's own compareTo.
 */
package ru.quarevio.android.wizard.impl.suggest.presentation

import ru.quarevio.SuggestItem

object TitleComparator : Comparator<SuggestItem> {

    override fun compare(a: SuggestItem, b: SuggestItem): Int {
        return a.sortKey.compareTo(b.sortKey)
    }
}
