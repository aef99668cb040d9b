package ru.quarevio

import android.os.Bundle
import androidx.fragment.app.FragmentManager

/** Shows the order screen's tabs in its fragment container and keeps the selected one across restarts. */
interface OrderLifecycleDelegate {
    suspend fun selectTab(tab: OrderTab)
    fun saveState(bundle: Bundle)
    fun restoreState(bundle: Bundle)
    fun attachFragmentManager(fragmentManager: FragmentManager)
}
