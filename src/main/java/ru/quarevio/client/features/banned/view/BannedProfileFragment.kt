/*
 * Shows a bottom sheet for one banned specialist, built from the BannedProfileData that show()
 * puts in the arguments. Its view model is made on first use. It gets the chat dependencies from
 * the application and an interactor over the order's chats, and it takes the fragment as the
 * coordinator it calls back for the button and support actions. What the sheet shows follows the
 * view model's state, and a Close event dismisses the sheet.
 */
package ru.quarevio.client.features.banned.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.quarevio.ActivityRouter
import ru.quarevio.BannedProfileBinding
import ru.quarevio.BannedProfileCoordinator
import ru.quarevio.BannedProfileData
import ru.quarevio.ChatDependencies
import ru.quarevio.DependencyProvider
import ru.quarevio.DrawerCallbacks
import ru.quarevio.ErrorHandler
import ru.quarevio.ViewEvent
import ru.quarevio.client.R
import ru.quarevio.client.features.banned.domain.BannedProfileInteractorImpl
import ru.quarevio.client.features.banned.viewmodel.BannedProfileViewModel

/**
 * The popup about a banned specialist of the order: who it is and why they are gone; its button refuses them or
 * goes to choose another, and order support is one tap away. It takes the chats from the application's chat dependencies.
 */
class BannedProfileFragment : BottomSheetDialogFragment(), BannedProfileCoordinator {

    /**
     * Held only between onViewCreated and onDestroyView, so the sheet keeps no views after they
     * are gone.
     */
    private var binding: BannedProfileBinding? = null

    /**
     * Built on first access, which happens in onCreate; requireArguments and requireActivity would
     * throw if it were read before the fragment is attached.
     */
    private val viewModel: BannedProfileViewModel by lazy {
        // Throws IllegalStateException when the arguments lack the data, so the sheet must be
        // opened through show.
        val data = checkNotNull(requireArguments().getParcelable<BannedProfileData>(ARG_DATA))
        val dependencies = (requireActivity().application as DependencyProvider)
            .dependencies[ChatDependencies::class.java] as ChatDependencies
        // The factory runs only when the provider has no model for this fragment yet, so a model
        // kept across a configuration change keeps its first interactor and data.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = BannedProfileViewModel(
                dependencies.errorTracker(), this@BannedProfileFragment, data,
                BannedProfileInteractorImpl(dependencies.chatApi(), data.orderId, ErrorHandler(dependencies.errorReporter()::report)),
                dependencies.analyticsTracker(), dependencies.resourceProvider(),
            ) as T
        }
        ViewModelProvider(this, factory)[BannedProfileViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading viewModel here builds it before any view exists.
        viewModel.initializeState(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.banned_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local keeps a non-null binding for the listeners and the observer below, while the
        // field lets onDestroyView drop it.
        val binding = BannedProfileBinding.bind(view).also { binding = it }
        binding.actionButton.setOnClickListener { viewModel.onActionButtonClicked() }
        binding.orderSupport.setOnClickListener { viewModel.onOrderSupportClicked() }
        viewModel.stateObservable.observe(viewLifecycleOwner) { state ->
            val content = state.content
            // Each render step is built anew for every state and applied to the binding.
            RenderNameSetter(binding)(RenderNameProperty(content))
            RenderDescriptionSetter(binding)(RenderDescriptionProperty(content))
            RenderActionTitleSetter(binding)(RenderActionTitleProperty(content))
            RenderAvatarLoader(binding, binding)(RenderAvatarProperty(content))
        }
        // Any other event is ignored here.
        viewModel.eventsObservable.observe(viewLifecycleOwner) { if (it == ViewEvent.Action.Close) dismiss() }
    }

    /** The texts follow the current resources, as after a change of language. */
    override fun onStart() {
        super.onStart()
        viewModel.refreshState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** The banned specialist is off the order: the client looks for another. */
    override fun onActionButtonClicked() {
        (activity as? ActivityRouter)?.goToSageSearch()
    }

    override fun openOrderSupport() {
        (activity as? DrawerCallbacks)?.sendFeedbackEmail()
    }

    companion object {
        private const val ARG_DATA = "banned_profile_data"
        val TAG: String = BannedProfileFragment::class.java.name

        /**
         * The only shown place that writes ARG_DATA; TAG is the fragment's tag in the manager.
         */
        fun show(manager: FragmentManager, data: BannedProfileData) =
            BannedProfileFragment().apply { arguments = bundleOf(ARG_DATA to data) }.show(manager, TAG)
    }
}
