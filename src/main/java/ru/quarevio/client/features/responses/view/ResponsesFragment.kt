/*
 * Shows a paged list of responses in a RecyclerView and carries out the presenter's view commands
 * on it. injectDependencies has to run first: it finds ResponsesDependencies in the nearest parent
 * fragment, the activity or the application, builds the presenter and the action listener, and the
 * lazily built adapter reads that listener. createView inflates the layout and keeps a binding
 * that later calls go through. onViewCreated then attaches a decoration, a layout manager, the
 * adapter and a scroll listener that asks the presenter for the next page or reports shown
 * recommendations. Dialog answers come back through onMessage and go to the presenter.
 */
package ru.quarevio.client.features.responses.view

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.Toast
import androidx.viewbinding.ViewBindings
import ru.quarevio.DialogBuilder
import ru.quarevio.DialogResult
import ru.quarevio.NavigationResult
import ru.quarevio.shared.errortracker.data.ErrorView
import java.lang.ref.WeakReference
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.CrossSellHolder
import ru.quarevio.DependencyProvider
import ru.quarevio.IndexedFactory
import ru.quarevio.ResponsesParams
import ru.quarevio.ResponsesActions
import ru.quarevio.ResponsesActionsFactory
import ru.quarevio.ResponsesAnalyticsProvider
import ru.quarevio.ResponsesApiProvider
import ru.quarevio.ResponsesCacheProvider
import ru.quarevio.ResponsesConfigProvider
import ru.quarevio.ResponsesDependencies
import ru.quarevio.ResponsesDiffCallback
import ru.quarevio.ResponsesFeatureProvider
import ru.quarevio.ResponsesFragmentBinding
import ru.quarevio.ResponsesInteractorFactory
import ru.quarevio.ResponsesItemDecoration
import ru.quarevio.ResponsesMapperProvider
import ru.quarevio.client.features.responses.presenter.ResponsesPresenter
import ru.quarevio.ResponsesPresenterFactory
import ru.quarevio.ResponsesRepositoryProvider
import ru.quarevio.ResponsesRouterProvider
import ru.quarevio.ResponsesSchedulerProvider
import ru.quarevio.ResponsesStateProvider
import ru.quarevio.ResponsesSubmitCallback
import ru.quarevio.ResponsesUseCaseProvider
import ru.quarevio.ResponsesView
import ru.quarevio.ResponsesViewModelProvider
import ru.quarevio.client.R
import ru.quarevio.client.features.responses.adapters.core.ResponsesRecyclerAdapter
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import ru.quarevio.client.views.chatfullscreenerrorview.ChatFullScreenErrorView
import dagger.internal.DelegateFactory
import ru.quarevio.getColor
import ru.quarevio.getDimension
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory

class ResponsesFragment : ArgumentStateFragment<ResponsesPresenter>(), ResponsesView, NavigationResult {

    override fun getFragmentTag(): String = TAG

    /**
     * Set only in injectDependencies; any call that reaches it before injection throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ResponsesPresenter

    override fun getPresenter(): ResponsesPresenter = presenter

    private lateinit var listener: ResponsesActions

    /**
     * Non-null only between createView and clearBinding; callers that use !! assume the view
     * exists.
     */
    private var binding: ResponsesFragmentBinding? = null

    /**
     * Built on first access, so listener must already be injected by then, or the lateinit read
     * throws.
     */
    private val adapter: ResponsesRecyclerAdapter by lazy { ResponsesRecyclerAdapter(ResponsesDiffCallback, listener) }

    override fun setTitle(@StringRes titleRes: Int) {
        // Safe call: when the fragment is detached there is no activity and the title is not
        // changed.
        activity?.setTitle(titleRes)
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // Inflated without attaching, because the caller adds the returned root to the container.
        val view = inflater.inflate(R.layout.responses_fragment, container, false)
        val root = view as ConstraintLayout
        // Tracks which required child was looked up last, so the exception names the view that is
        // absent. For example, if the error view is found but the recycler is not, this holds
        // responses_recycler by the time it throws.
        var missingId = R.id.responses_fullscreen_error
        val fullscreenError =
            ViewBindings.findChildViewById<ChatFullScreenErrorView>(view, R.id.responses_fullscreen_error)
        if (fullscreenError != null) {
            missingId = R.id.responses_recycler
            val recycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.responses_recycler)
            if (recycler != null) {
                binding = ResponsesFragmentBinding(root, fullscreenError, recycler)
                return root
            }
        }
        // Reached only when one of the two required children is absent from the inflated layout.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun clearBinding() {
        // swapAdapter with null detaches the adapter from the recycler before the binding
        // reference is dropped.
        binding?.recycler?.swapAdapter(null, false)
        binding = null
    }

    override fun injectDependencies(args: Parcelable?) {
        // Dependencies are looked up in parent fragments first, then in the activity and the application.
        var parent = parentFragment
        var dependencies: ResponsesDependencies? = null
        while (parent != null) {
            // Returns null for any fragment that is not a DependencyProvider or lacks the key, so
            // the loop keeps climbing.
            dependencies = parent.findResponsesDependencies()
            if (dependencies != null) break
            parent = parent.parentFragment
        }
        val provider = dependencies
            ?: activity.findResponsesDependencies()
            ?: activity?.application.findResponsesDependencies()
            ?: error("Can not find suitable dagger provider for $this")

        // The fragment's arguments must be ResponsesParams; anything else, null included, fails
        // here.
        val moduleContext = args as? ResponsesParams
            ?: error("Module context ${ResponsesParams::class.simpleName.orEmpty()} not found")

        val fragmentFactory = InstanceFactory.create(this)
        val useCaseProvider = ResponsesUseCaseProvider(provider)
        val stateProvider = ResponsesStateProvider(provider)
        // The presenter is bound through a delegate because the interactor depends on it.
        val presenterDelegate = DelegateFactory<ResponsesPresenter>()
        val viewModelProvider = ResponsesViewModelProvider(provider)
        val apiProvider = ResponsesApiProvider(provider)
        val repositoryProvider = ResponsesRepositoryProvider(provider)
        val routerProvider = ResponsesRouterProvider(provider)
        val mapperProvider = ResponsesMapperProvider(provider)
        val analyticsProvider = ResponsesAnalyticsProvider(provider)
        val featureProvider = ResponsesFeatureProvider(provider)
        // DoubleCheck.provider memoizes, so the interactor is created once and shared; it gets the
        // presenter through the still-unset delegate.
        val interactorProvider = DoubleCheck.provider(
            ResponsesInteractorFactory(
                presenterDelegate,
                viewModelProvider,
                apiProvider,
                repositoryProvider,
                routerProvider,
                mapperProvider,
                analyticsProvider,
                featureProvider
            )
        )
        val moduleContextFactory = InstanceFactory.create(moduleContext)
        val cacheProvider = ResponsesCacheProvider(provider)
        val schedulerProvider = ResponsesSchedulerProvider(provider)
        // The interactor-style singleton here is scoped to this fragment's graph like the others
        // wrapped in DoubleCheck.
        val indexedProvider = DoubleCheck.provider(IndexedFactory(schedulerProvider, 2))
        val configProvider = ResponsesConfigProvider(provider)
        // Filling the delegate closes the cycle: from now on the interactor's presenter reference
        // and presenter itself resolve to the same memoized instance.
        DelegateFactory.setDelegate(
            presenterDelegate,
            DoubleCheck.provider(
                ResponsesPresenterFactory(
                    fragmentFactory,
                    useCaseProvider,
                    stateProvider,
                    interactorProvider,
                    moduleContextFactory,
                    cacheProvider,
                    indexedProvider,
                    configProvider,
                    schedulerProvider
                )
            )
        )
        val actionsProvider = DoubleCheck.provider(ResponsesActionsFactory.InstanceHolder.INSTANCE)

        // The first get builds the presenter, which in turn builds the interactor that holds
        // presenterDelegate.
        presenter = presenterDelegate.get()
        listener = actionsProvider.get()
    }

    override fun onDestroyView() {
        // Detaches the adapter so the recycler no longer holds it once the view is gone; the !!
        // assumes the binding was not cleared earlier.
        binding!!.recycler.adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding was set in createView, which runs before this callback.
        binding!!.let { binding ->
            with(binding.recycler) {
                addItemDecoration(
                    ResponsesItemDecoration(
                        color = getColor(R.color.background),
                        offsetInvisible = getDimension(R.dimen.responses_more_responses_vertical_offset),
                        offsetVisible = getDimension(R.dimen.responses_machinery_items_offset)
                    )
                )
                // Kept in a local so the scroll listener can query visible positions without
                // casting layoutManager.
                val linearLayoutManager = LinearLayoutManager(context)
                layoutManager = linearLayoutManager
                adapter = this@ResponsesFragment.adapter.also {
                    // The adapter holds the presenter only weakly, so the adapter does not keep
                    // the presenter alive.
                    it.listenerRef = WeakReference(presenter)
                }
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        val firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                        // A negative position means no item is completely visible, so there is
                        // nothing to check.
                        if (firstPosition < 0) return
                        val lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                        // If no last position is reported, only the first item is checked. For
                        // example, first 3 and last 7 check items 3 through 7.
                        val end = if (lastPosition >= 0) lastPosition else firstPosition

                        for (i in firstPosition..end) {
                            when (ResponsesItem.Type.fromViewType(this@ResponsesFragment.adapter.getItemViewType(i))) {
                                // Fires on every scroll callback while the show-more item is
                                // completely visible, not once per appearance.
                                ResponsesItem.Type.SHOW_MORE -> presenter.loadNextPage()
                                ResponsesItem.Type.CROSS_SELL -> {
                                    // The holder may not be bound at this position; then the cast
                                    // yields null and nothing is reported.
                                    val holder = recyclerView.findViewHolderForAdapterPosition(i)
                                    (holder as? CrossSellHolder)
                                        ?.positions
                                        ?.let { presenter.onRecommendationIdsShown(it) }
                                }
                                else -> Unit
                            }
                        }
                    }
                })
            }
        }
    }

    override fun showResponses(responses: List<ResponsesItem>, canLoadMore: Boolean) {
        // The load-more flag is not part of the list; it goes with this view into the callback
        // handed to submitList.
        adapter.submitList(responses, ResponsesSubmitCallback(canLoadMore, this))
    }

    override fun scrollToTop() {
        // Skips scrolling on an empty list, where position 0 does not exist.
        if (adapter.itemCount > 0) {
            binding!!.recycler.smoothScrollToPosition(0)
        }
    }

    override fun showLoading() {
        // The progress view is looked up by id on each call because the binding does not hold it.
        binding!!.root.findViewById<View>(R.id.responses_progress).isVisible = true
    }

    override fun hideLoading() {
        // The list's diff may end after the view went (a chat opened over the order).
        binding?.fullscreenError?.isGone = true
        binding?.root?.findViewById<View>(R.id.responses_progress)?.isGone = true
    }

    override fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun showError(@StringRes messageRes: Int) = showError(getString(messageRes))

    override fun showDialog(dialog: DialogBuilder) {
        // Shown in the child fragment manager under a fixed tag.
        dialog.create().show(childFragmentManager, DIALOG_TAG)
    }

    /** The answer of a dialog that this screen showed: the preset's cancel. */
    override fun onMessage(resultKey: String, result: DialogResult) = presenter.onCancelPresetDialogResult(resultKey, result)

    override fun showLoadingError() {
        binding!!.fullscreenError.apply {
            // The error view is made visible before its error state is shown; hideLoading hides it
            // again.
            isVisible = true
            showErrorState()
        }
    }

    /**
     * Clearing the connection error is the same as hiding loading, which also hides the fullscreen
     * error.
     */
    override fun hideConnectionError() = hideLoading()

    override fun onMoreChatsShown() = scrollToTop()

    override fun trackErrorMessage(message: String) {
        // The message is wrapped in an IllegalStateException and tracked as a banner error under
        // this fragment's tag; the result callback does nothing.
        presenter.provideErrorTracker().getErrorType(IllegalStateException(message), ErrorView.BANNER, getFragmentTag()) {}
    }

    companion object {
        /**
         * The fully qualified class name, returned by getFragmentTag.
         */
        val TAG: String = ResponsesFragment::class.java.name

        private const val DIALOG_TAG = "ru.quarevio.client.features.dialog.view.AlertDialogFragment"
    }
}

/**
 * Resolves only when the receiver is a DependencyProvider whose map contains
 * ResponsesDependencies; null receivers and all others give null.
 */
private fun Any?.findResponsesDependencies(): ResponsesDependencies? =
    if (this is DependencyProvider && dependencies.containsKey(ResponsesDependencies::class.java)) {
        dependencies[ResponsesDependencies::class.java] as ResponsesDependencies
    } else {
        null
    }
