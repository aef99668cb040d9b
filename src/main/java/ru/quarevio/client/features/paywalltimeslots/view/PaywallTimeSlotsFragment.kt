/*
 * Lets the user book a preset's time slot. setModuleContext keeps the args and the activity's
 * PaywallDependencies. The view model factory needs the dependencies when it is built and the args
 * when create runs. bindViewModel creates the list adapter with the view model's output as its
 * callbacks, so chip taps reach the view model, and wires back and buy. configureBuilder maps the
 * content state's title, footer, items and two flags onto the views.
 */
package ru.quarevio.client.features.paywalltimeslots.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import ru.quarevio.ChildContainerConfig
import ru.quarevio.ComponentHolder
import ru.quarevio.DependencyProvider
import ru.quarevio.PaywallArgs
import ru.quarevio.PaywallDependencies
import ru.quarevio.PaywallTimeSlotsBinding
import ru.quarevio.PaywallTimeSlotsCallbacks
import ru.quarevio.PaywallTimeSlotsRouter
import ru.quarevio.PaywallTimeSlotsState
import ru.quarevio.StateRenderer
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.PaywallTimeSlotsAdapter
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.TimeSlotsItemsMapperImpl
import ru.quarevio.client.features.paywalltimeslots.domain.PaywallTimeSlotsInteractorImpl
import ru.quarevio.client.features.paywalltimeslots.viewmodel.PaywallTimeSlotsViewModel

/** The preset's time slots, opened from its info page: a day, then a free time of that day, then the preset is booked. */
class PaywallTimeSlotsFragment :
    BaseFragment<PaywallTimeSlotsBinding, PaywallTimeSlotsState.Content, PaywallTimeSlotsState, PaywallTimeSlotsCallbacks, PaywallArgs>() {

    /**
     * Null until setModuleContext; create throws if it is still null.
     */
    private var args: PaywallArgs? = null
    private var dependencies: PaywallDependencies? = null
    /**
     * Set only in bindViewModel; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: PaywallTimeSlotsAdapter

    override fun getRouter() = ChildContainerConfig(R.id.paywall_time_slots_root)

    override fun setModuleContext(moduleContext: PaywallArgs?) {
        args = moduleContext
        // Throws if the activity is not a DependencyProvider or its map lacks a
        // PaywallDependencies entry.
        dependencies = (requireActivity() as DependencyProvider).dependencies[PaywallDependencies::class.java] as PaywallDependencies
    }

    override fun getViewModelClass() = PaywallTimeSlotsViewModel::class

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // Throws here, when the factory is built, if setModuleContext has not yet stored the
        // dependencies.
        val deps = requireNotNull(dependencies)
        val app = requireActivity().application as MainApplication
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PaywallTimeSlotsViewModel(
                deps.paywallRouter() as PaywallTimeSlotsRouter,
                requireNotNull(args).orderId,
                ComponentHolder.get(requireActivity()).userSession(),
                PaywallTimeSlotsInteractorImpl(deps.ordersRepository(), app.networkClient()),
                TimeSlotsItemsMapperImpl(),
                deps.analyticsTracker(),
                deps.errorTracker(),
            ) as T
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PaywallTimeSlotsBinding.inflate(inflater, container, false)

    override fun bindViewModel(binding: PaywallTimeSlotsBinding, output: PaywallTimeSlotsCallbacks) {
        // The same output serves as the adapter's callbacks, so date and time taps reach the view
        // model.
        adapter = PaywallTimeSlotsAdapter(output)
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.adapter = adapter
        binding.toolbar.setNavigationOnClickListener { output.onBackPressed() }
        binding.button.setOnClickListener { output.onBuyClicked() }
        // Sets the label once at bind time; no state property changes it later.
        ButtonLabelSetter(binding)(getString(R.string.paywall_time_slots_buy))
    }

    override fun configureBuilder(builder: StateRenderer.Builder<PaywallTimeSlotsState.Content>, binding: PaywallTimeSlotsBinding) {
        val title = TitleSetter(binding)
        val footer = DescriptionSetter(binding)
        // A null title or footer is shown as empty text.
        builder.bind(PaywallTimeSlotsState.Content::title) { title(it.orEmpty()) }
        builder.bind(PaywallTimeSlotsState.Content::footer) { footer(it.orEmpty()) }
        builder.bind(PaywallTimeSlotsState.Content::items, ItemsSubmitter(this))
        // The button's enabled setter follows isTimeSelected, not isBuyEnabled.
        builder.bind(PaywallTimeSlotsState.Content::isTimeSelected, ButtonEnabledSetter(binding))
        // Raised while the booking is sent.
        builder.bind(PaywallTimeSlotsState.Content::isBuyEnabled, LoadingVisibilitySetter(binding))
    }

    companion object {
        /**
         * The fully qualified class name.
         */
        val TAG: String = PaywallTimeSlotsFragment::class.java.name
    }
}
