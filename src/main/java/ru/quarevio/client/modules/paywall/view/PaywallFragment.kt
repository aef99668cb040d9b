/*
 * Hosts the paywall list screen through the base fragment's hook overrides. Y7 builds the Dagger
 * screen component from PaywallParams and must run before X7 and U7, because it fills the lateinit
 * presenter and viewModelFactory; W7 likewise sets component, which H0 reads. X7 wires the list,
 * the listener and the close menu item, Z7 pushes observed screen state into the adapter and
 * toolbar, and O7 unwires the list. onStart and onStop show and hide the host's bars.
 */
package ru.quarevio.client.modules.paywall.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import ru.quarevio.BaseFragment
import ru.quarevio.CommandUtils
import ru.quarevio.DaggerPaywallScreenComponent
import ru.quarevio.FragmentPaywallBinding
import ru.quarevio.PaywallAdapter
import ru.quarevio.PaywallComponent
import ru.quarevio.PaywallContract.PaywallScreenState
import ru.quarevio.PaywallDiffCallback
import ru.quarevio.PaywallListener
import ru.quarevio.PaywallMenuListener
import ru.quarevio.PaywallParams
import ru.quarevio.PaywallPresenter
import ru.quarevio.PaywallView
import ru.quarevio.PaywallViewModelFactory
import ru.quarevio.ScreenComponent
import ru.quarevio.ScreenHost
import ru.quarevio.StateRenderer.SettingsRenderParams
import ru.quarevio.VerticalSpaceItemDecoration
import ru.quarevio.ViewParams
import ru.quarevio.client.R
import ru.quarevio.client.modules.paywall.viewmodel.PaywallViewModel
import ru.quarevio.dimenPx
import ru.quarevio.observe

class PaywallFragment : BaseFragment<FragmentPaywallBinding>(), PaywallView {

    private lateinit var presenter: PaywallPresenter
    private lateinit var component: PaywallComponent
    private lateinit var viewModelFactory: PaywallViewModelFactory

    /**
     * The adapter is created once per fragment instance and reused across view recreations, so O7
     * has to detach it and drop its listener.
     */
    private val adapter = PaywallAdapter(PaywallDiffCallback)
    /**
     * The dimension is resolved lazily on first access, which happens in X7 while the fragment is
     * attached.
     */
    private val verticalItemSpace by lazy {
        dimenPx(R.dimen.paywall_items_padding)
    }
    private val viewModelClass = PaywallViewModel::class

    override fun V7(inflater: LayoutInflater, container: ViewGroup): FragmentPaywallBinding {
        // Inflates with the fragment's own layoutInflater rather than the inflater parameter, and
        // attaches the binding root to the container immediately.
        return FragmentPaywallBinding.inflate(layoutInflater, container, true)
    }

    override fun W7(em: ScreenComponent) {
        // Assigning the cast value to a PaywallComponent field compiles only because
        // PaywallListener is a subtype of PaywallComponent; any other ScreenComponent fails here
        // with ClassCastException.
        component = em as PaywallListener
    }

    override fun X7(
        binding: FragmentPaywallBinding,
        em: ScreenComponent
    ) {
        val listener = em as PaywallListener

        presenter.attachView(this)

        with(binding) {
            // The listener is held weakly, so the adapter does not keep the screen component alive
            // once it is gone.
            adapter.listenerRef = WeakReference(listener)
            paywallContent.apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                // The qualified reference is needed because inside apply, a bare adapter would
                // name the RecyclerView's own property.
                adapter = this@PaywallFragment.adapter
                addItemDecoration(VerticalSpaceItemDecoration(verticalItemSpace))
            }

            paywallToolbar
                .menu
                .findItem(R.id.paywall_close_menu_item)
                .setOnMenuItemClickListener(PaywallMenuListener(listener))
        }
    }

    override fun O7(binding: FragmentPaywallBinding) {
        with(binding) {
            // Clears the listener and unhooks the adapter from the RecyclerView whose view is
            // being destroyed.
            adapter.listenerRef = null
            paywallContent.adapter = null
        }
    }

    override fun Y7(bm: ViewParams) {
        val params = bm as PaywallParams
        N7(params)

        // The let block stores the view model factory as a side effect and returns
        // paywallNavigator(), and that return value becomes the presenter.
        presenter = DaggerPaywallScreenComponent.factory().create(
            params,
            CommandUtils.componentOf(this)
        ).let {
            viewModelFactory = it.viewModelFactory()
            it.paywallNavigator()
        }
    }

    override fun Z7(
        a1: SettingsRenderParams,
        binding: FragmentPaywallBinding
    ) {
        with(binding) {
            // Each observe call reacts to one state property: new item lists are diffed by
            // PaywallDiffCallback, and the close item's visibility follows showCloseButton.
            observe(a1, PaywallScreenState::screenItems) {
                adapter.submitList(it)
            }
            observe(a1, PaywallScreenState::screenTitleRes) {
                paywallToolbarTitle.setText(it)
            }
            observe(a1, PaywallScreenState::showCloseButton) {
                val menuItem = paywallToolbar.menu.findItem(R.id.paywall_close_menu_item)
                menuItem.isVisible = it
            }
        }
    }

    override fun H0(): PaywallComponent = component

    override fun T7(): KClass<PaywallViewModel> = viewModelClass

    override fun U7(): ViewModelProvider.Factory = viewModelFactory

    override fun onStart() {
        // The bars are shown while the screen is started and hidden again on stop; hosts that do
        // not implement ScreenHost are skipped by the safe cast.
        super.onStart()
        (activity as? ScreenHost)?.setBarsHidden(false)
    }

    override fun onStop() {
        super.onStop()
        (activity as? ScreenHost)?.setBarsHidden(true)
    }

    companion object
}
