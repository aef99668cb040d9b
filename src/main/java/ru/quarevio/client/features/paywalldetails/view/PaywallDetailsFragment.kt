/*
 * Shows a preset's paywall pricing page and hands the user's taps to the presenter.
 * setModuleContext keeps the args and takes the paywall router from the activity's dependency map.
 * The view model factory then needs both and throws if either is still null when create runs.
 * bindViewModel gives the router a weak reference to this fragment's child fragment manager and
 * wires the toolbar, buy button and jobs description to the presenter. configureBuilder maps the
 * pricing state's title, subtitle and button onto the views.
 */
package ru.quarevio.client.features.paywalldetails.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.ref.WeakReference
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.ChildContainerConfig
import ru.quarevio.ComponentHolder
import ru.quarevio.DependencyProvider
import ru.quarevio.PaywallDependencies
import ru.quarevio.PaywallDetailsBinding
import ru.quarevio.PaywallDetailsPresenter
import ru.quarevio.PaywallDetailsState
import ru.quarevio.PaywallDetailsState.PaywallButton
import ru.quarevio.PaywallRouter
import ru.quarevio.PreviousPresetPaywallArgs
import ru.quarevio.StateRenderer
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.paywalldetails.viewmodel.PaywallDetailsViewModel

/** The preset info page that the paywall opens: the preset's title and text, a link to its price list, and its buy button when the paywall offers one. */
class PaywallDetailsFragment :
    BaseFragment<PaywallDetailsBinding, PaywallDetailsState.PaywallPricing, PaywallDetailsState, PaywallDetailsPresenter, PreviousPresetPaywallArgs>() {

    /**
     * Null until setModuleContext runs; the factory's requireNotNull throws
     * IllegalArgumentException if create runs while this is still null.
     */
    private var args: PreviousPresetPaywallArgs? = null
    /**
     * Filled in setModuleContext; bindViewModel skips the fragment manager hand-off while it is
     * null, but the factory throws.
     */
    private var paywallRouter: PaywallRouter? = null

    override fun getRouter() = ChildContainerConfig(R.id.paywall_details_root)

    override fun setModuleContext(moduleContext: PreviousPresetPaywallArgs?) {
        args = moduleContext
        // The paywall's router, from the same module map that hands the paywall its own.
        val provider = requireActivity() as DependencyProvider
        // Throws if the activity is not a DependencyProvider or its map has no PaywallDependencies
        // entry.
        paywallRouter = (provider.dependencies[PaywallDependencies::class.java] as PaywallDependencies).paywallRouter()
    }

    override fun getViewModelClass() = PaywallDetailsViewModel::class

    /**
     * The component and application are read when the factory is built, but the router and args
     * are read only when create runs.
     */
    override fun getViewModelFactory(): ViewModelProvider.Factory {
        val component = ComponentHolder.get(requireActivity())
        val app = requireActivity().application as MainApplication
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PaywallDetailsViewModel(
                component.errorTracker(),
                requireNotNull(paywallRouter),
                requireNotNull(args),
                app.presetRepository(),
                component.analyticsTracker(),
                AndroidResourceProvider(app),
            ) as T
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PaywallDetailsBinding.inflate(inflater, container, false)

    override fun bindViewModel(binding: PaywallDetailsBinding, output: PaywallDetailsPresenter) {
        // The reference is weak, so the router holding it does not stop the child fragment manager
        // from being garbage collected.
        paywallRouter?.fragmentManagerRef = WeakReference(childFragmentManager)
        val back = BackButtonListener(output)
        binding.toolbar.setNavigationOnClickListener { back(it) }
        binding.buyButton.setOnClickListener { output.onBuyButtonClicked() }
        binding.jobsDescription.setOnClickListener { output.onJobsDescriptionClicked() }
    }

    override fun configureBuilder(builder: StateRenderer.Builder<PaywallDetailsState.PaywallPricing>, binding: PaywallDetailsBinding) {
        builder.bind(PaywallDetailsState.PaywallPricing::title, TitleSetter(binding))
        builder.bind(PaywallDetailsState.PaywallPricing::subtitle) { binding.subtitle.text = it }
        builder.bind(PaywallDetailsState.PaywallPricing::button) { button ->
            binding.buyButton.isVisible = button !is PaywallButton.Hidden
            binding.disclaimer.isVisible = button !is PaywallButton.Hidden
            // Only Action sets isEnabled, so a Label keeps whatever enabled state an earlier
            // Action or the layout left. Hidden leaves the old texts in place behind the hidden
            // views.
            when (button) {
                is PaywallButton.Action -> {
                    binding.buyButton.text = button.price
                    binding.buyButton.isEnabled = button.isEnabled
                    binding.disclaimer.text = button.disclaimer
                }
                is PaywallButton.Label -> {
                    binding.buyButton.text = button.submitText
                    binding.disclaimer.text = button.consent
                }
                PaywallButton.Hidden -> Unit
            }
        }
    }

    companion object {
        /**
         * The fully qualified class name.
         */
        val TAG: String = PaywallDetailsFragment::class.java.name
    }
}
