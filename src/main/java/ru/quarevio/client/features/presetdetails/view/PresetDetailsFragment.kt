/*
 * Shows a recommended preset's page in a WebView with a footer of actions. The fragment keeps the
 * preset id from setModuleContext and passes itself to the view model as its navigator. The view
 * model then calls back openOrder, openExternalLink or goBack. configureBuilder loads each new
 * link and writes each footer action's text onto its view.
 */
package ru.quarevio.client.features.presetdetails.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.quarevio.ActivityRouter
import ru.quarevio.ChildContainerConfig
import ru.quarevio.ChildRouter
import ru.quarevio.ComponentHolder
import ru.quarevio.PresetDetailsNavigator
import ru.quarevio.PresetDetailsRequest
import ru.quarevio.PresetDetailsViewBinding
import ru.quarevio.PresetDetailsViewState
import ru.quarevio.PresetId
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.StateRenderer
import ru.quarevio.client.features.presetdetails.domain.PresetDetailsInteractorImpl
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction.Type
import ru.quarevio.client.features.presetdetails.viewmodel.PresetDetailsViewModel

/** A recommended preset: its page, and the footer's order button that makes an order from it. */
class PresetDetailsFragment :
    BaseFragment<PresetDetailsViewBinding, PresetDetailsViewState.Details, PresetDetailsViewState, PresetDetailsViewModel, PresetId>(),
    PresetDetailsNavigator {

    /**
     * Null until setModuleContext; create throws if it is still null.
     */
    private var presetId: PresetId? = null

    override fun getRouter() = ChildContainerConfig(R.id.preset_details_root)

    override fun setModuleContext(moduleContext: PresetId?) {
        presetId = moduleContext
    }

    override fun getViewModelClass() = PresetDetailsViewModel::class

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        val component = ComponentHolder.get(requireActivity())
        val client = (requireActivity().application as MainApplication).networkClient()
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PresetDetailsViewModel(
                component.errorTracker(),
                this@PresetDetailsFragment,
                requireNotNull(presetId),
                PresetDetailsInteractorImpl(component.presetRecommendationStorage(), client, component.cityStorage()),
                component.analyticsTracker(),
            ) as T
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        PresetDetailsViewBinding.inflate(inflater, container, false)

    override fun bindViewModel(binding: PresetDetailsViewBinding, output: PresetDetailsViewModel) {
        binding.backButton.setOnClickListener { output.onBackPressed() }
        binding.orderButton.setOnClickListener { output.onOrderCreateClicked() }
    }

    override fun configureBuilder(builder: StateRenderer.Builder<PresetDetailsViewState.Details>, binding: PresetDetailsViewBinding) {
        // Each new link value is loaded into the WebView.
        builder.bind(PresetDetailsViewState.Details::link) { binding.webView.loadUrl(it) }
        builder.bind(PresetDetailsViewState.Details::actions) { actions ->
            binding.footerContainer.isVisible = actions.isNotEmpty()
            actions.forEach { action ->
                when (action.type) {
                    Type.ORDER -> binding.orderButton.text = action.text
                    Type.PERSONAL_DATA_CONFIRM -> binding.personalDataView.text = action.text
                }
            }
        }
    }

    override fun openOrder(orderId: Long) {
        (activity as? ChildRouter)?.goToOrderBySearch(orderId.toString())
    }

    override fun openExternalLink(link: String) {
        (activity as? ActivityRouter)?.openUrl(link)
    }

    override fun goBack() {
        // Pops the top back-stack entry of the manager that holds this fragment.
        parentFragmentManager.popBackStack()
    }

    companion object {
        /**
         * Only the request's preset id goes into the arguments.
         */
        fun newInstance(request: PresetDetailsRequest) = PresetDetailsFragment().apply {
            arguments = createArguments(request.presetId)
        }
    }
}
