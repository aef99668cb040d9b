package ru.quarevio

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.createorder.view.CreateOrderFragment
import ru.quarevio.client.modules.listing.presentation.view.ListingFragment
import ru.quarevio.client.modules.order.view.OrderFragment
import ru.quarevio.client.objects.TabType

/**
 * The create-order screen's router: the activity ([DrawerCallbacks], [ActivityNavigation]) opens the order and
 * goes back, the screen shows the dialogs. Calls from background work run on the main thread.
 */
class CreateOrderNavigator(private val fragment: Fragment) : NavigationRouter, SummaryOrderRepository {
    private val main = Handler(Looper.getMainLooper())

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else main.post(block)
    }

    /** The listing of the specialists that the wizard's answers so far find, before the order is made. */
    override fun openSpecialists(serviceId: Int?, projectId: String?, sessionId: String, accountId: String?, isLoading: Boolean) = onMain {
        val host = fragment.activity as? FragmentSwitcher ?: return@onMain
        val args = ListingArgs.PreOrder(OrderIdentifiers(wizardSessionId = sessionId, serviceId = serviceId), projectId.orEmpty())
        fragment.parentFragmentManager.beginTransaction()
            .replace(host.fragmentContainerId, ListingFragment.create(args), ListingFragment.TAG)
            .addToBackStack(ListingFragment.TAG)
            .commit()
        host.setCurrentFragmentTag(ListingFragment.TAG)
    }

    /**
     * The order takes the form's place once the form's work for it (the specialist's add) is done: the form leaves the
     * back stack, so back from the order returns where the form was opened from.
     */
    override fun openOrder(orderId: Long) = onMain {
        val work = (fragment as? CreateOrderFragment)?.viewModel?.viewModelScope ?: return@onMain
        work.launch {
            work.coroutineContext.job.children.filter { it != coroutineContext.job }.toList().joinAll()
            (fragment.activity as? AppActivity)?.navigateTo(OrderFragment.TAG, keepState = false) {
                OrderFragment.newInstance(orderId.toString(), null, null)
            }
        }
    }

    /** The order paid for from the summary's options opens as any other order. */
    override fun submitOrder(
        draftId: String, orderId: Int, comment: String?, selectedItemName: String?, selectedItemId: Int?,
        entryPoint: String?, isDetailsShown: Boolean, isOptionsShown: Boolean,
    ) = openOrder(orderId.toLong())

    override fun openOrderModeration(orderId: Long) = onMain {
        (fragment.activity as? DrawerCallbacks)?.goToOrder(orderId.toString(), TabType.MY_ORDER, false, null)
    }

    override fun showDuplicateOrderDialog(onOpenExisting: () -> Unit, onCancel: () -> Unit) = onMain {
        val context = fragment.context ?: return@onMain
        AlertDialog.Builder(context)
            .setTitle(R.string.createorder_duplicate_title)
            .setPositiveButton(R.string.createorder_duplicate_open) { _, _ -> onOpenExisting() }
            .setNegativeButton(R.string.createorder_duplicate_new) { _, _ -> onCancel() }
            .setCancelable(false)
            .show()
    }

    override fun showDeleteOrderDialog(slidesCount: Int, onConfirm: () -> Unit) = onMain {
        val context = fragment.context ?: return@onMain
        AlertDialog.Builder(context)
            .setTitle(R.string.createorder_delete_title)
            .setPositiveButton(R.string.createorder_delete_confirm) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.createorder_delete_cancel, null)
            .show()
    }

    override fun goToAllFields() = close()

    override fun close() = onMain {
        (fragment.activity as? ActivityNavigation)?.back() ?: fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
