/*
 * Switches the order screen's fragment container between a responses fragment and a listing
 * fragment for a given OrderTab, and remembers which tab is shown so it survives state saving.
 * attachFragmentManager must be called before selectTab. The manager is held weakly, so a
 * selection made without a live manager does nothing. selectTab runs under a Mutex, so concurrent
 * calls take turns. It reuses a fragment already registered under the tab type's tag, or builds
 * one through createFragment and records a back stack entry for it.
 */
package ru.quarevio.client.modules.order.tabs

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.sync.Mutex
import ru.quarevio.FragmentArgs
import ru.quarevio.ListingArgs
import ru.quarevio.OrderIdentifiers
import ru.quarevio.OrderLifecycleDelegate
import ru.quarevio.OrderTab
import ru.quarevio.ResponsesParams
import ru.quarevio.client.R
import ru.quarevio.client.features.responses.view.ResponsesFragment
import ru.quarevio.client.modules.listing.presentation.view.ListingFragment

class OrderTabFragmentSelectorImpl : OrderLifecycleDelegate {

    private var selectedTab: OrderTab? = null
    private var fragmentManagerRef: WeakReference<FragmentManager>? = null
    /**
     * Keeps two coroutines from both reading the old selectedTab and committing overlapping
     * transactions.
     */
    private val mutex = Mutex()

    @IdRes
    private val containerId = R.id.order_fragment_container

    override suspend fun selectTab(tab: OrderTab) {
        mutex.lock(null)
        try {
            // Tabs are compared by type only, so selecting a tab of the same type with different
            // fields commits nothing.
            if (selectedTab?.type != tab.type) {
                // With no manager, or a collected one, this returns without touching selectedTab;
                // finally still releases the lock.
                val fragmentManager = fragmentManagerRef?.get() ?: return
                val tabTag = tab.type.tag
                val tabFragment = fragmentManager.findFragmentByTag(tabTag)
                val currentFragment = tabFragment ?: createFragment(tab)
                val transaction = fragmentManager.beginTransaction()
                // Only a freshly created fragment gets a back stack entry named by its tag;
                // reusing a found fragment adds none.
                if (tabFragment == null) {
                    transaction.addToBackStack(tabTag)
                }
                // add is used only on the very first selection with nothing registered; afterwards
                // replace swaps out whatever occupies the container, including after restoreState
                // has set selectedTab.
                if (selectedTab == null && tabFragment == null) {
                    transaction.add(containerId, currentFragment, tabTag)
                } else {
                    transaction.replace(containerId, currentFragment, tabTag)
                }
                // commit only schedules the transaction, while selectedTab is updated at once.
                transaction.commit()
                selectedTab = tab
            }
        } finally {
            mutex.unlock(null)
        }
    }

    private fun createFragment(tab: OrderTab): Fragment {
        return when (tab) {
            is OrderTab.ResponsesTab -> {
                val args = ResponsesParams(
                    orderId = tab.orderId,
                    title = tab.title,
                    categoryId = tab.categoryId,
                    cityName = tab.cityName,
                    status = tab.status,
                    isUrgent = tab.isUrgent,
                    isPrivate = tab.isPrivate,
                    machinery = tab.machinery,
                    items = ArrayList(),
                    note = tab.note,
                    isOnline = tab.isOnline,
                    isVerified = tab.isVerified,
                    hasAttachments = tab.hasAttachments,
                    extraId = tab.extraId
                )
                ResponsesFragment().apply {
                    arguments = FragmentArgs.toBundle(args)
                }
            }
            is OrderTab.ListingTab -> {
                ListingFragment.create(
                    ListingArgs.ListingParams(
                        OrderIdentifiers(orderId = tab.orderId.toString(), orderStatus = tab.statusText, serviceId = tab.categoryId),
                        categoryChainId = tab.cityId.orEmpty(),
                        screenTitle = tab.title
                    )
                )
            }
        }
    }

    override fun saveState(bundle: Bundle) {
        // Writes null when no tab has been selected yet.
        bundle.putParcelable("KEY_CURRENT_TAB", selectedTab)
    }

    override fun restoreState(bundle: Bundle) {
        // A missing key or a non-OrderTab value leaves the current selection unchanged.
        selectedTab = (bundle.getParcelable<Parcelable>("KEY_CURRENT_TAB") as? OrderTab) ?: selectedTab
    }

    override fun attachFragmentManager(fragmentManager: FragmentManager) {
        // Held weakly so the selector does not keep the manager alive; it must be re-attached if
        // the manager is recreated.
        fragmentManagerRef = WeakReference(fragmentManager)
    }
}
