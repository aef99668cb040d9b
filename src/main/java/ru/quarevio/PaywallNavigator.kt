/*
 * Declares the paywall's outward moves: opening links and personal-data pages, choosing a preset's
 * time and passing a query on.
 */
package ru.quarevio

import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import ru.quarevio.shared.clickhouse.data.PaywallType

interface PaywallNavigator {
    fun openLink(url: String)
    fun openChooseTime(presetId: Long)
    fun openPersonalData(url: String)
    fun updateQuery(query: String)
}
