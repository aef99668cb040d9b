package ru.quarevio.client.core.mvvm.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import ru.quarevio.ActionItem
import ru.quarevio.AlertData
import ru.quarevio.ChildContainerConfig
import ru.quarevio.CompositeViewEvent
import ru.quarevio.ErrorBanner
import ru.quarevio.ErrorNavigator
import ru.quarevio.FragmentHost
import ru.quarevio.FullscreenErrorArgs
import ru.quarevio.FullscreenErrorFragment
import ru.quarevio.HideBanner
import ru.quarevio.InfiniteBannerEvent
import ru.quarevio.InjectionComponent
import ru.quarevio.LoadingFragment
import ru.quarevio.LoadingState
import ru.quarevio.NavigationResult
import ru.quarevio.PresenterOwner
import ru.quarevio.ScreenPayload
import ru.quarevio.ScreenState
import ru.quarevio.ShowDialog
import ru.quarevio.SkeletonSettings
import ru.quarevio.StateRenderer
import ru.quarevio.ViewEvent
import ru.quarevio.ViewState
import ru.quarevio.client.core.designsystem.error.BannerDuration
import ru.quarevio.client.core.designsystem.error.BannerView
import ru.quarevio.client.core.mvvm.BaseViewModel

/**
 * Base fragment for MVVM screens with state handling and error navigation.
 *
 * Extend this class and provide the ViewBinding, payload/state types and the ViewModel class.
 * Override hooks such as `onViewEvent` and `onBindingDestroyed` when needed.
 */
abstract class BaseFragment<
        Binding : ViewBinding,
        Payload : ScreenPayload,
        State : ViewState<Payload>,
        Output : ScreenState,
        TModuleContext : InjectionComponent,
        > : Fragment(), PresenterOwner, FragmentHost {

    private var binding: Binding? = null

    /** Attached ViewModel exposed as the presenter. */
    final override var presenter: ErrorNavigator? = null
        private set

    /** Attached ViewModel exposed as the view output. */
    final override var viewOutput: NavigationResult? = null
        private set

    private var activeBanner: ErrorBanner? = null

    /**
     * Called in [onAttach] with the ViewModel as its output.
     */
    open fun onViewOutputAttached(output: Output) = Unit

    /**
     * Called from [onViewCreated] when there is a saved instance state.
     */
    open fun onViewStateRestored(binding: Binding, savedInstanceState: Bundle) = Unit

    /**
     * Called from [onSaveInstanceState] to store view state.
     */
    open fun onSaveViewState(binding: Binding, outState: Bundle) = Unit

    /**
     * Provide the container for the loading and fullscreen error fragments.
     */
    abstract fun getRouter(): ChildContainerConfig

    /**
     * Receive the module context passed in the fragment arguments.
     */
    abstract fun setModuleContext(moduleContext: TModuleContext?)

    /**
     * Provide the class of the ViewModel.
     */
    abstract fun getViewModelClass(): KClass<out BaseViewModel<Payload, State>>

    /**
     * Provide the ViewModel factory.
     */
    abstract fun getViewModelFactory(): ViewModelProvider.Factory

    /**
     * Bind UI observers and actions to the ViewModel outputs.
     */
    abstract fun bindViewModel(binding: Binding, output: Output)

    /**
     * Inflate the layout binding for this screen.
     */
    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): Binding

    /**
     * Configure the renderer for the state payload.
     */
    abstract fun configureBuilder(
        builder: StateRenderer.Builder<Payload>,
        binding: Binding,
    )

    /**
     * Handle feature-specific view events (one-time UI signals from the ViewModel).
     */
    open fun onViewEvent(binding: Binding, output: Output, viewEvent: ViewEvent) = Unit

    /** Supply skeleton layout settings for a loading state. */
    open fun getSkeletonState(
        binding: Binding,
        layoutRes: Int,
    ): SkeletonSettings = SkeletonSettings.Hidden
    /** Cleanup hook when the view is destroyed. */
    open fun onBindingDestroyed(binding: Binding) = Unit

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding is kept from here until onDestroyView clears it, and getBinding fails
        // outside that window; the root of the inflated binding becomes the fragment's view.
        binding = inflateBinding(inflater, container)
        return checkNotNull(binding).root
    }

    final override fun onAttach(context: Context) {
        // The module context comes from the bundle written by createArguments and is null when
        // arguments are absent; it is set before getViewModel asks for the factory, so a factory
        // built from the module context sees it.
        setModuleContext(arguments?.getParcelable(EXTRA_MODULE_CONTEXT))
        val viewModel = getViewModel()
        val output = viewModel as? Output
        checkNotNull(output) { "ViewModel must implement ViewOutput interface" }
        // The same ViewModel instance backs both presenter and viewOutput; neither is cleared on
        // detach.
        presenter = viewModel
        viewOutput = viewModel
        onViewOutputAttached(output)
        super.onAttach(context)
    }

    /**
     * The infinite banner is dismissed first so it does not outlive the view.
     */
    final override fun onDestroyView() {
        activeBanner?.dismiss()
        activeBanner = null
        super.onDestroyView()
        // The hook runs after super.onDestroyView but before the binding is cleared, so subclasses
        // can still read their views here.
        onBindingDestroyed(getBinding())
        val viewModel = getViewModel()
        // Pairs with addObserver in onViewCreated, so a recreated view does not register the
        // ViewModel on the fragment lifecycle a second time.
        lifecycle.removeObserver(viewModel)
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The ViewModel's current state is written under KEY_VIEW_STATE so onViewCreated can read
        // it back and hand it to initializeState; nothing is written when there is no state yet.
        getViewModel().stateObservable.value?.let {
            outState.putParcelable(KEY_VIEW_STATE, it)
        }
        // The binding may already be null here if the view was destroyed, in which case the
        // subclass hook is skipped.
        binding?.let { onSaveViewState(it, outState) }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclass view state is restored before the ViewModel is bound and before any state is
        // rendered.
        savedInstanceState?.let { onViewStateRestored(getBinding(), it) }
        // On a first creation this is null, so initializeState receives null and the loading
        // tracker starts at None.
        val state = savedInstanceState?.getParcelable<State>(KEY_VIEW_STATE)
        val viewModel = getViewModel()
        val output = viewModel as? Output
        checkNotNull(output) { "ViewModel must implement ViewOutput interface" }

        bindViewModel(getBinding(), output)

        val builder = StateRenderer.Builder<Payload>().apply {
            configureBuilder(this, getBinding())
        }
        val renderer = StateRenderer<Payload>(builder.content, builder.empty, null)
        // A mutable box shared by every renderState call from this observer, holding the loading
        // indicator currently shown; seeding it from the saved state means a restored state equal
        // to that value adds no new indicator fragment.
        val loading = Ref.ObjectRef<LoadingState>().apply {
            element = state?.loadingState ?: LoadingState.None
        }
        viewModel.stateObservable.observe(viewLifecycleOwner) { screenState ->
            renderState(loading, renderer, screenState)
        }
        viewModel.eventsObservable.observe(viewLifecycleOwner) { viewEvent ->
            dispatchViewEvents(output, viewEvent)
        }
        // Both observers are registered before initializeState, so whatever state or event it
        // produces goes through renderState and dispatchViewEvents.
        viewModel.initializeState(state)
        lifecycle.addObserver(viewModel)
    }

    private fun renderState(
        loading: Ref.ObjectRef<LoadingState>,
        renderer: StateRenderer<Payload>,
        state: State,
    ) {
        val error = state.error
        // An error suppresses loading: for example, a state with loadingState Loading and a
        // non-null error is treated as None, so the loading fragment is removed and nothing
        // replaces it.
        val loadingState = if (error != null) LoadingState.None else state.loadingState
        // Indicator fragments change only when the effective loading value differs from the
        // tracked one; repeated states with the same value leave the child fragments alone.
        if (loadingState != loading.element) {
            val binding = getBinding()
            // This first step removes the indicator for the previous value in the tracker; the
            // next step shows the one for the new value.
            when (val loadingState = loading.element) {
                LoadingState.Loading -> removeFragmentByTag(LoadingTag)
                is LoadingState.Skeleton -> {
                    when (getSkeletonState(binding, loadingState.layoutRes)) {
                        is SkeletonSettings.Shown -> removeFragmentByTag(SkeletonTag)
                        is SkeletonSettings.Custom -> throw NullPointerException()
                        SkeletonSettings.Hidden -> Unit
                    }
                }

                LoadingState.None -> Unit
            }

            val binding2 = getBinding()
            when (loadingState) {
                LoadingState.Loading -> {
                    val container = getRouter().containerId
                    val transaction = childFragmentManager.beginTransaction()
                    // A loading fragment is added only if none is attached under LoadingTag; the
                    // transaction is committed even when it has nothing in it.
                    if (childFragmentManager.findFragmentByTag(LoadingTag) == null) {
                        transaction.add(
                            container,
                            LoadingFragment.create(null),
                            LoadingTag
                        )
                    }
                    transaction.commit()
                }

                is LoadingState.Skeleton -> {
                    // The subclass decides per layout resource: Shown adds the fragment from its
                    // factory into its own container, Hidden shows nothing.
                    when (val settings = getSkeletonState(binding2, loadingState.layoutRes)) {
                        is SkeletonSettings.Shown -> {
                            val container = settings.containerId
                            val fragmentFactory = settings.fragmentFactory
                            val transaction = childFragmentManager.beginTransaction()
                            if (childFragmentManager.findFragmentByTag(SkeletonTag) == null) {
                                transaction.add(
                                    container,
                                    fragmentFactory(),
                                    SkeletonTag
                                )
                            }
                            transaction.commit()
                        }

                        is SkeletonSettings.Custom -> throw NullPointerException()
                        SkeletonSettings.Hidden -> Unit
                    }
                }

                LoadingState.None -> Unit
            }
            // Recorded only after the transactions, so the next state is compared against what is
            // now on screen.
            loading.element = loadingState
        }

        if (error != null) {
            // The old error fragment is removed synchronously first, so the lookup below finds
            // nothing and each error state adds a fresh fragment built from the current error's
            // fields.
            removeFragmentByTag(FULLSCREEN_ERROR_FRAGMENT_TAG)

            val container = getRouter().containerId
            val transaction = childFragmentManager.beginTransaction()
            if (childFragmentManager.findFragmentByTag(FULLSCREEN_ERROR_FRAGMENT_TAG) == null) {
                transaction.add(
                    container,
                    FullscreenErrorFragment.newInstance(
                        FullscreenErrorArgs(
                            error.title,
                            error.message,
                            error.buttonTitle,
                            error.buttonAction,
                            error.image,
                            false,
                        ),
                    ),
                    FULLSCREEN_ERROR_FRAGMENT_TAG
                )
            }
            transaction.commit()
        } else {
            // A state without an error always clears any fullscreen error left from an earlier
            // state.
            removeFragmentByTag(FULLSCREEN_ERROR_FRAGMENT_TAG)
        }

        if (error == null) {
            // Content is rendered only when there is no error; a null payload leaves whatever was
            // rendered before.
            state.payload?.let { renderer.render(it) }
        }
    }

    /**
     * Execute a view event, or each of the events it groups.
     */
    private fun dispatchViewEvents(output: Output, viewEvent: ViewEvent) {
        // Only one level is unpacked: a composite nested inside another reaches executeViewEvent,
        // which passes it to onViewEvent.
        if (viewEvent is CompositeViewEvent) {
            for (event in viewEvent.events) {
                executeViewEvent(getBinding(), output, event)
            }
        } else {
            executeViewEvent(getBinding(), output, viewEvent)
        }
    }

    /**
     * Does nothing when no child fragment has the tag; commitNow applies the removal at once, so a
     * following findFragmentByTag no longer sees it.
     */
    private fun removeFragmentByTag(tag: String) {
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commitNow()
        }
    }

    /**
     * Handle a [ViewEvent] emitted by the ViewModel.
     */
    fun executeViewEvent(
        binding: Binding,
        output: Output,
        viewEvent: ViewEvent,
    ) {
        // Alerts, infinite banners, banner hiding and dialogs are handled here; every other event
        // type goes to the subclass onViewEvent hook.
        when (viewEvent) {
            is AlertData -> {
                // Title falls back from the literal text to the string resource and then to an
                // empty string; the message below uses the same literal-then-resource order
                // without the empty fallback.
                val title = viewEvent.title
                    ?: viewEvent.titleRes?.let { getString(it) }
                    ?: ""
                // An action is added to the banner only when both an icon resource and an action
                // are present; an action without an icon is dropped.
                val drawable = viewEvent.iconRes?.let {
                    ActionItem(BannerActionTag, null, it)
                }

                ErrorBanner(requireContext(), title, viewEvent.duration).apply {
                    // Title and style are applied only while the banner's view reference still
                    // holds a view.
                    viewRef.get()?.let { view ->
                        view.setBannerTitle(
                            viewEvent.message ?: viewEvent.messageRes?.let { getString(it) },
                        )
                        view.setBannerStyle(viewEvent.style)
                    }
                    if (drawable != null) {
                        viewEvent.action?.let { addAction(drawable, it) }
                    }
                    show()
                    // An alert banner is never kept in activeBanner, so a banner kept from
                    // InfiniteBannerEvent can still be dismissed by HideBanner and onDestroyView.
                }
            }

            is InfiniteBannerEvent -> {
                ErrorBanner(
                    requireContext(),
                    viewEvent.message,
                    BannerDuration.INFINITE
                ).apply {
                    viewRef.get()?.setBannerStyle(BannerView.BannerStyle.MESSAGE)
                    // Kept so that a later HideBanner or onDestroyView can dismiss this banner.
                    activeBanner = this
                    show()
                }
            }

            is HideBanner -> {
                activeBanner?.dismiss()
                activeBanner = null
            }

            is ShowDialog -> {
                // The dialog is shown through the child fragment manager, so it is scoped to this
                // fragment.
                viewEvent.dialog.create().show(
                    childFragmentManager,
                    ALERT_DIALOG_FRAGMENT_TAG,
                )
            }

            else -> onViewEvent(binding, output, viewEvent)
        }
    }

    /**
     * Resolve the ViewModel using the configured class and factory.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getViewModel(): BaseViewModel<Payload, State> {
        val viewModelClass = getViewModelClass()
        // The provider is scoped to this fragment, so every call in onAttach, onViewCreated,
        // onSaveInstanceState and onDestroyView gets the same instance, and the factory is
        // consulted only when none exists yet.
        return ViewModelProvider(this, getViewModelFactory()).get(
            viewModelClass.java as Class<BaseViewModel<Payload, State>>,
        )
    }

    /** Return the ViewBinding for the fragment. */
    private fun getBinding(): Binding = checkNotNull(binding) { "Binding cannot be null" }

    /** Return the module context or fail fast if not provided. */
    fun requireModuleContext(moduleContext: TModuleContext?):
        TModuleContext = checkNotNull(moduleContext) { "Module context not found" }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and onViewCreated.
         */
        private const val KEY_VIEW_STATE = "key_view_state"
        /**
         * Bundle key shared by createArguments and onAttach.
         */
        private const val EXTRA_MODULE_CONTEXT = "EXTRA_MODULE_CONTEXT"
        /**
         * Child fragment tags let renderState find an existing indicator or error fragment before
         * adding or removing one.
         */
        private const val LoadingTag = "LoadingFragment"
        private const val SkeletonTag = "SKELETON_FRAGMENT_TAG"
        private const val BannerActionTag = "banner_single_action_tag"
        private const val FULLSCREEN_ERROR_FRAGMENT_TAG =
            "ru.quarevio.client.features.fullscreenerror.view.FullscreenErrorFragment"
        private const val ALERT_DIALOG_FRAGMENT_TAG =
            "ru.quarevio.client.features.dialog.view.AlertDialogFragment"

        /** Helper for creating fragment arguments with a module context. */
        fun createArguments(moduleContext: InjectionComponent): Bundle = Bundle().apply {
            // The module context is stored under the key that onAttach reads back and passes to
            // setModuleContext.
            putParcelable(EXTRA_MODULE_CONTEXT, moduleContext)
        }
    }
}
