/*
 * Hosts an order screen that builds its dependency component from the module context, inflates and
 * binds its layout, and renders OrderState.OrderScreen onto the toolbar, tabs, status row and a
 * horizontal advices carousel inside a bottom sheet. State comes in through the bindings in
 * configureBuilder. All but one of them rerun only when their field changes by value. User input
 * goes out through listeners set in bindViewModel, each calling OrderViewOutput. setModuleContext
 * has to run before binding and the lifecycle hooks, because it fills the lateinit delegate,
 * factory and binder they use. The animator, app bar listener and adapter attachment are made in
 * bindViewModel and released in onBindingDestroyed.
 */
package ru.quarevio.client.modules.order.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.viewbinding.ViewBindings
import com.badoo.mvicore.byValue
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference
import java.util.Collections
import kotlin.reflect.KClass
import ru.quarevio.AdvicesAdapter
import ru.quarevio.AdvicesAnimator
import ru.quarevio.AdvicesItemAnimator
import ru.quarevio.AdvicesSpacingDecoration
import ru.quarevio.AdvicesTouchListener
import ru.quarevio.BackPressFragment
import ru.quarevio.ChildContainerConfig
import ru.quarevio.ChildRouter
import ru.quarevio.DependencyProvider
import ru.quarevio.FragmentBinder
import ru.quarevio.FragmentOrderBinding
import ru.quarevio.MapFactory
import ru.quarevio.ModuleComponent
import ru.quarevio.OptionsFragment
import ru.quarevio.OrderComponentImpl
import ru.quarevio.OrderContext
import ru.quarevio.OrderDeepLink
import ru.quarevio.OrderChatRequest
import ru.quarevio.OrderLifecycleDelegate
import ru.quarevio.OrderLifecycleOwner
import ru.quarevio.OrderModule
import ru.quarevio.OrderModuleDependencies
import ru.quarevio.OrderRouter
import ru.quarevio.OrderTab
import ru.quarevio.OrderViewEvent
import ru.quarevio.OrderViewModelFactory
import ru.quarevio.OrderViewOutput
import ru.quarevio.PopupMenuItem
import ru.quarevio.ResponsesDependencies
import ru.quarevio.SkeletonArgs
import ru.quarevio.SkeletonFragment
import ru.quarevio.SkeletonSettings
import ru.quarevio.StateRenderer
import ru.quarevio.StatusBarController
import ru.quarevio.ViewEvent
import ru.quarevio.ViewModelFactoryOwner
import ru.quarevio.appComponent
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.client.core.designsystem.text.TitleTextView
import ru.quarevio.client.core.designsystem.utils.layoutmanagers.LinearLayoutManagerWithDisableScroll
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.core.view.collapselistener.AppBarOffsetChangedListener
import ru.quarevio.client.core.view.skeleton.SkeletonGradientView
import ru.quarevio.client.features.popup.PopupMenu
import ru.quarevio.client.modules.order.viewmodel.OrderViewModel
import ru.quarevio.fragmentColor
import ru.quarevio.fragmentDimen
import ru.quarevio.getDimensionPixelSize

class OrderFragment : BaseFragment<FragmentOrderBinding, OrderState.OrderScreen, OrderState, OrderViewOutput, OrderContext>(),
    OptionsFragment,
    DependencyProvider,
    OrderLifecycleOwner,
    ViewModelFactoryOwner {

    /**
     * Read lazily on the first actions menu and reused for later menus.
     */
    private val menuVerticalOffset by lazy {
        fragmentDimen(R.dimen.actions_menu_vertical_offset)
    }
    /**
     * Kept so that onBindingDestroyed removes the same listener instance that bindViewModel added
     * to the app bar.
     */
    private var appBarListener: AppBarOffsetChangedListener? = null
    // True while the state sets the toggler, so the checked-change listener ignores that change.
    private var isTogglerUpdating = false
    // Keeps the animator's end callback reachable, since the animator holds it only weakly.
    private var advicesOnEnd: Any? = null
    /**
     * Outlives each view binding: bindViewModel attaches it to the RecyclerView and
     * onBindingDestroyed detaches it, so one adapter serves every recreated view.
     */
    val advicesAdapter = AdvicesAdapter()
    /**
     * Null before bindViewModel and after onBindingDestroyed. It is cancelled whenever the advices
     * are hidden.
     */
    var advicesAnimator: AdvicesAnimator? = null

    /**
     * These three are assigned only in setModuleContext; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var knuckleLifecycleDelegate: OrderLifecycleDelegate
    lateinit var viewModelFactory: OrderViewModelFactory
    lateinit var knuckleFragmentBinder: FragmentBinder

    override fun getViewModelClass(): KClass<OrderViewModel> = OrderViewModel::class

    /**
     * onViewOutputAttached assigns this and the next two properties the same view output object.
     */
    override lateinit var childRouter: ChildRouter
    override lateinit var tabsOutput: OrderTabView.TabCallback
    override lateinit var knuckleRouter: OrderViewOutput
    override lateinit var dependencies: Map<Class<*>, Any>

    /**
     * Resolves the context, builds one component from the module, the app component, that context
     * and this fragment, and takes the delegate, factory and binder from it. Both dependency keys
     * map to that same component, exposed as an unmodifiable map.
     */
    override fun setModuleContext(moduleContext: OrderContext?) {
        val provideModuleContext = requireModuleContext(moduleContext)
        val component = OrderComponentImpl(OrderModule(), appComponent(), provideModuleContext, this)
        knuckleLifecycleDelegate = component.lifecycleDelegateProvider.get()
        viewModelFactory = component.viewModelFactoryProvider.get()
        knuckleFragmentBinder = component.fragmentBinderProvider.get()
        val map = LinkedHashMap<Class<*>, Any>(MapFactory.mapCapacity(2))
        map[ResponsesDependencies::class.java] = component
        map[OrderModuleDependencies::class.java] = component
        dependencies = if (map.isEmpty()) Collections.emptyMap() else Collections.unmodifiableMap(map)
    }

    /**
     * Child navigation targets the order_root container, and getRouter returns this same instance
     * on every call.
     */
    private val rootIdHolder = ChildContainerConfig(R.id.order_root)

    override fun getRouter(): ChildContainerConfig = rootIdHolder

    override fun configureBuilder(builder: StateRenderer.Builder<OrderState.OrderScreen>, binding: FragmentOrderBinding) {
        // A null tab changes nothing. Otherwise the tab strip is touched only when its activated
        // tab differs, and selectTab runs in a coroutine that suspends until the fragment is at
        // least started.
        builder.bindThisTo(OrderState.OrderScreen::currentTab, byValue) { current: OrderTab? ->
            if (current != null) {
                if (binding.tabs.currentActivatedTab != current.type) {
                    binding.tabs.updateActivatedTab(current.type)
                }
                lifecycleScope.launchWhenStarted {
                    knuckleLifecycleDelegate.selectTab(current)
                }
            }
        }
        // The spacer and tabs show only for VISIBLE and the skeleton only for SKELETON, so any
        // other value hides all three.
        builder.bindThisTo(OrderState.OrderScreen::tabsState, byValue) { state ->
            binding.toolbarTabsSpace.isVisible = state == OrderState.TabsState.VISIBLE
            binding.tabs.isVisible = state == OrderState.TabsState.VISIBLE
            binding.toolbarTabsSkeleton.isVisible = state == OrderState.TabsState.SKELETON
        }
        // A null title is treated as not loaded yet: the text hides and the title skeleton shows
        // in its place.
        builder.bindThisTo(OrderState.OrderScreen::title, byValue) { title ->
            binding.title.text = title
            binding.title.isVisible = title != null
            binding.toolbarTitleSkeleton.isVisible = title == null
        }
        // The fade starts before any view in the status row changes, so that all the text,
        // visibility and colour changes below animate together.
        builder.bindThisTo(OrderState.OrderScreen::statusDescription, byValue) { state ->
            TransitionManager.beginDelayedTransition(
                binding.toolbarStatusRoot,
                Fade(),
            )
            // A non-null socket status is a string resource id, and it also shows the status line
            // when the plain status is null.
            val socketStatusRes = state.socketStatus
            binding.toolbarStatus.isVisible = (socketStatusRes != null) || (state.status != null)
            binding.toolbarStatus.text = requireContext().resources.run {
                // Priority: publishing text first, then the socket status, then the
                // changing-publish text while loading, else the raw status. For example, loading
                // with a socket status set shows the socket text.
                when {
                    state.isOrderPublishing -> getString(R.string.order_publishing)
                    socketStatusRes != null -> {
                        getString(socketStatusRes)
                    }
                    state.isLoading -> {
                        getString(R.string.order_changing_publish_status)
                    }
                    else -> state.status
                }
            }
            // The spinner needs both loading and a known status, so loading with a null status
            // shows no spinner.
            binding.toolbarStatusProgress.isVisible = state.isLoading && state.status != null
            // Black only when the toggler is shown, unchecked, not loading and without a socket
            // status. For example, a shown but checked toggler gives grey.
            val colorRes = if (state.hasVisibleStatus && !state.toggle.isChecked && !state.isLoading && socketStatusRes == null) {
                R.color.text_black
            } else {
                R.color.text_grey
            }
            binding.toolbarStatus.setTextColor(fragmentColor(colorRes))
            binding.toolbarToggler.isVisible = state.hasVisibleStatus
            // CompoundButton calls the checked-change listener set in initView whenever this
            // changes the value, so isTogglerUpdating keeps state-driven changes from reaching it.
            isTogglerUpdating = true
            binding.toolbarToggler.isChecked = state.toggle.isChecked
            isTogglerUpdating = false
            // The toggler cannot be used while loading or while a socket status is shown.
            binding.toolbarToggler.isEnabled = !(state.isLoading || socketStatusRes != null)
            // The icon shows only when there is no toggler, no spinner and an icon resource. The
            // resource is applied even while the icon is hidden.
            binding.toolbarStatusImage.isVisible = !state.hasVisibleStatus && !(state.isLoading && state.status != null) && state.statusIconRes != null
            state.statusIconRes?.let(binding.toolbarStatusImage::setImageResource)
            // The count and its icon share one rule: a positive count, a known status and no
            // socket status. A count of 0 hides both, though the text is still set.
            binding.toolbarViews.isVisible = (state.viewsCount > 0) && state.status != null && (socketStatusRes == null)
            binding.toolbarViewsImage.isVisible = (state.viewsCount > 0) && state.status != null && (socketStatusRes == null)
            binding.toolbarViews.text = state.viewsCount.toString()
        }
        builder.bindThisTo(OrderState.OrderScreen::hasAdditionalActions, byValue) { hasActions ->
            binding.toolbar.setRightButtonVisibility(hasActions)
        }
        // Animates the unread dot inside the tab strip's own root, not the whole screen.
        builder.bindThisTo(OrderState.OrderScreen::hasUnreadMessages, byValue) { hasUnreadMessages ->
            TransitionManager.beginDelayedTransition(binding.tabs.binding.root)
            binding.tabs.binding.unreadIndicator.isVisible = hasUnreadMessages
        }
        // The app bar follows state here; offset changes made by the user reach the view output
        // through appBarListener.
        builder.bindThisTo(OrderState.OrderScreen::isToolbarCollapsed, byValue) { isCollapsed ->
            binding.appbar.setExpanded(!isCollapsed)
        }
        // Treated as changed on every state, so the advices are resubmitted while visible
        builder.bindThisTo(
            { state: OrderState.OrderScreen -> Pair(state.advices, state.isResponsesWithAdvices) },
            { _: Pair<OrderState.Advices, Boolean>, _: Pair<OrderState.Advices, Boolean> -> true },
        ) { (advices, isAdvicesVisible) ->
            if (isAdvicesVisible) {
                // Updates arriving while the advices are hidden are dropped. The commit callback
                // receives the binding and the advices for work once the list is applied.
                advicesAdapter.submitList(advices.items, AdvicesCommitCallback(this, binding, advices))
            }
        }
        // Targets limit the fade to the sheet and its background, so other views under root change
        // without animating.
        builder.bindThisTo(OrderState.OrderScreen::isResponsesWithAdvices, byValue) { isAdvicesVisible ->
            val transition = Fade()
                .addTarget(binding.advicesRoot)
                .addTarget(binding.advicesBackground)
            TransitionManager.beginDelayedTransition(binding.root, transition)
            binding.advicesRoot.isVisible = isAdvicesVisible
            binding.advicesBackground.isVisible = isAdvicesVisible
            // Hiding stops any running advices animation, so it does not act on views that are no
            // longer shown.
            if (!isAdvicesVisible) {
                advicesAnimator?.cancel()
            }
        }
    }

    /**
     * Only ShowActions is handled and every other event is ignored. Its actions become popup items
     * with localized labels, anchored on the toolbar's right button.
     */
    override fun onViewEvent(binding: FragmentOrderBinding, viewOutput: OrderViewOutput, event: ViewEvent) {
        if (event is OrderViewEvent.ShowActions) {
            val anchor = binding.toolbar.findViewById<View>(R.id.toolbar_right_button)
            val menuItems = event.actions.map {
                PopupMenuItem(it.id, it.icon, getString(it.label), null)
            }
            PopupMenu
                .create(menuItems) {
                    // Returns the negative of menu size minus anchor width minus the offset. For
                    // example, a size of 300, an anchor of 48 and an offset of 16 give -236.
                    widthProvider = { size: Int -> -(size - anchor.width - this@OrderFragment.fragmentDimen(R.dimen.additional_actions_offset)) }
                    yOffset = menuVerticalOffset
                    // A chosen item is passed straight to the view output.
                    onItemSelected = viewOutput::onMenuActionClicked
                }
                .show(anchor)
        }
    }

    /**
     * The skeleton is shown inside order_fragment_container by a SkeletonFragment built from the
     * given layout.
     */
    override fun getSkeletonState(binding: FragmentOrderBinding, skeletonLayout: Int): SkeletonSettings =
        SkeletonSettings.Shown(R.id.order_fragment_container) {
            SkeletonFragment.create(SkeletonArgs(skeletonLayout))
        }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentOrderBinding {
        // Inflated without attaching to the container. Each lookup below first records its id in
        // missingId, so a null result leaves the run block with missingId naming the first missing
        // view.
        val view = inflater.inflate(R.layout.fragment_order, container, false)
        // Id of the first required view that is missing from the layout
        var missingId = R.id.order_advices
        run {
            val advices = ViewBindings.findChildViewById<RecyclerView>(view, R.id.order_advices) ?: return@run
            missingId = R.id.order_advices_background
            val advicesBackground = ViewBindings.findChildViewById<ImageView>(view, R.id.order_advices_background) ?: return@run
            missingId = R.id.order_advices_root
            val advicesRoot = ViewBindings.findChildViewById<FrameLayout>(view, R.id.order_advices_root) ?: return@run
            missingId = R.id.order_appbar
            val appbar = ViewBindings.findChildViewById<AppBarLayout>(view, R.id.order_appbar) ?: return@run
            missingId = R.id.order_fragment_container
            val fragmentContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.order_fragment_container) ?: return@run
            // This cast is unchecked, so a layout whose root is not a CoordinatorLayout fails here
            // with ClassCastException.
            val root = view as CoordinatorLayout
            missingId = R.id.order_tabs
            val tabs = ViewBindings.findChildViewById<OrderTabView>(view, R.id.order_tabs) ?: return@run
            missingId = R.id.order_toolbar
            val toolbar = ViewBindings.findChildViewById<ToolbarComponent>(view, R.id.order_toolbar) ?: return@run
            missingId = R.id.order_toolbar_actions_space
            // This view and the next two are only checked for presence and are not kept in the
            // binding.
            ViewBindings.findChildViewById<Space>(view, R.id.order_toolbar_actions_space) ?: return@run
            missingId = R.id.order_toolbar_collapsing
            ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, R.id.order_toolbar_collapsing) ?: return@run
            missingId = R.id.order_toolbar_root
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.order_toolbar_root) ?: return@run
            missingId = R.id.order_toolbar_status
            val toolbarStatus = ViewBindings.findChildViewById<MBoldTextView>(view, R.id.order_toolbar_status) ?: return@run
            missingId = R.id.order_toolbar_status_image
            val toolbarStatusImage = ViewBindings.findChildViewById<ImageView>(view, R.id.order_toolbar_status_image) ?: return@run
            missingId = R.id.order_toolbar_status_progress
            val toolbarStatusProgress = ViewBindings.findChildViewById<ProgressBar>(view, R.id.order_toolbar_status_progress) ?: return@run
            missingId = R.id.order_toolbar_status_root
            val toolbarStatusRoot = ViewBindings.findChildViewById<LinearLayout>(view, R.id.order_toolbar_status_root) ?: return@run
            missingId = R.id.order_toolbar_tabs_skeleton
            val toolbarTabsSkeleton = ViewBindings.findChildViewById<SkeletonGradientView>(view, R.id.order_toolbar_tabs_skeleton) ?: return@run
            missingId = R.id.order_toolbar_tabs_space
            val toolbarTabsSpace = ViewBindings.findChildViewById<Space>(view, R.id.order_toolbar_tabs_space) ?: return@run
            missingId = R.id.order_toolbar_title
            val title = ViewBindings.findChildViewById<TitleTextView>(view, R.id.order_toolbar_title) ?: return@run
            missingId = R.id.order_toolbar_title_skeleton
            val toolbarTitleSkeleton = ViewBindings.findChildViewById<SkeletonGradientView>(view, R.id.order_toolbar_title_skeleton) ?: return@run
            missingId = R.id.order_toolbar_toggler
            val toolbarToggler = ViewBindings.findChildViewById<SwitchCompat>(view, R.id.order_toolbar_toggler) ?: return@run
            missingId = R.id.order_toolbar_views
            val toolbarViews = ViewBindings.findChildViewById<SRegularTextView>(view, R.id.order_toolbar_views) ?: return@run
            missingId = R.id.order_toolbar_views_image
            val toolbarViewsImage = ViewBindings.findChildViewById<ImageView>(view, R.id.order_toolbar_views_image) ?: return@run
            // The function returns here only when every lookup succeeded.
            return FragmentOrderBinding(
                root, advices, advicesBackground, advicesRoot,
                appbar, fragmentContainer, tabs, toolbar,
                toolbarStatus, toolbarStatusImage, toolbarStatusProgress, toolbarStatusRoot, toolbarTabsSkeleton,
                toolbarTabsSpace, title, toolbarTitleSkeleton, toolbarToggler, toolbarViews,
                toolbarViewsImage,
            )
        }
        // Reached only after an early exit from the run block, so missingId holds a real id to
        // name in the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * One output object plays all three roles, so routing, tab callbacks and child navigation all
     * reach the same view output.
     */
    override fun onViewOutputAttached(viewOutput: OrderViewOutput) {
        this.knuckleRouter = viewOutput
        this.tabsOutput = viewOutput
        this.childRouter = viewOutput
    }

    /**
     * Restoring and saving the delegate's state go through the fragment's Bundle, which keeps it
     * across recreation.
     */
    override fun onViewStateRestored(binding: FragmentOrderBinding, savedInstanceState: Bundle) {
        knuckleLifecycleDelegate.restoreState(savedInstanceState)
    }

    override fun onSaveViewState(binding: FragmentOrderBinding, outState: Bundle) {
        knuckleLifecycleDelegate.saveState(outState)
    }

    /**
     * The binder and fragment manager are wired before any listener, then every UI callback is
     * routed to the view output.
     */
    override fun bindViewModel(binding: FragmentOrderBinding, viewOutput: OrderViewOutput) {
        knuckleFragmentBinder.bindFragment(this)
        knuckleLifecycleDelegate.attachFragmentManager(childFragmentManager)
        // The listener built from the view output is added to the app bar and kept for removal
        // later.
        appBarListener = viewOutput.let(::AppBarOffsetChangedListener).also(binding.appbar::addOnOffsetChangedListener)
        binding.tabs.setCallback(viewOutput)
        binding.toolbar.apply {
            setOnBackButtonClickListener { viewOutput.onBackPressed() }
            setOnRightButtonClickListener { viewOutput.onMenuClicked() }
        }
        binding.title.setOnClickListener { viewOutput.onDetailsClicked() }
        binding.toolbarStatus.setOnClickListener { viewOutput.onDetailsClicked() }
        // Only user changes reach the view output, because state-driven changes set
        // isTogglerUpdating first.
        binding.toolbarToggler.setOnCheckedChangeListener { _, isChecked ->
            if (!isTogglerUpdating) viewOutput.onVisibleInBoToggled(isChecked)
        }
        // A weak reference, so the adapter, which outlives views, does not keep the view output
        // alive.
        advicesAdapter.viewOutputRef = WeakReference(viewOutput)
        binding.advices.apply {
            // Horizontal and not reversed. The snap helper settles on one card after each fling.
            layoutManager = LinearLayoutManagerWithDisableScroll(requireContext(), RecyclerView.HORIZONTAL, false)
            val dividerHorizontalSize = getDimensionPixelSize(R.dimen.order_advice_horizontal_card_padding)
            addItemDecoration(AdvicesSpacingDecoration(dividerHorizontalSize, dividerHorizontalSize, 2))
            itemAnimator = AdvicesItemAnimator()
            PagerSnapHelper().attachToRecyclerView(this)
            // Passing false keeps existing item views instead of removing and recycling them
            // during the swap.
            swapAdapter(advicesAdapter, false)
        }
        val animator = AdvicesAnimator(this)
        // A bound method reference is a new object on each evaluation, so the one stored in
        // advicesOnEnd is taken from the weak reference itself to keep that exact object alive.
        animator.onEndRef = WeakReference<() -> Unit>(viewOutput::onAdvicesScrolled).also { advicesOnEnd = it.get() }
        advicesAnimator = animator
        // BottomSheetBehavior.from throws IllegalArgumentException unless advicesRoot's layout
        // params carry a BottomSheetBehavior.
        BottomSheetBehavior.from(binding.advicesRoot).addBottomSheetCallback(
            AdvicesBottomSheetCallback(viewOutput, this, binding)
        )
        binding.advicesBackground.setOnTouchListener(AdvicesTouchListener(viewOutput))
    }

    override fun onStart() {
        // The status bar colour changes only when the host activity implements
        // StatusBarController.
        super.onStart()
        (activity as? StatusBarController)?.setStatusBarColor(R.color.background)
    }

    override fun onStop() {
        // Sets a different colour once the screen stops, again only for a StatusBarController
        // host.
        super.onStop()
        (activity as? StatusBarController)?.setStatusBarColor(R.color.primary_dark)
    }

    override fun onBindingDestroyed(binding: FragmentOrderBinding) {
        // The animator is cancelled before the references are dropped, so no end callback fires
        // against a destroyed view.
        advicesAnimator?.cancel()
        advicesAnimator = null
        advicesOnEnd = null
        // Detaching the long-lived adapter stops it holding the old RecyclerView after the view is
        // gone.
        binding.advices.swapAdapter(null, false)
        // Removes the listener added in bindViewModel. A null listener, meaning binding never ran,
        // skips this.
        appBarListener?.let(binding.appbar::removeOnOffsetChangedListener)
        appBarListener = null
    }

    /**
     * The factory produced by the component in setModuleContext.
     */
    override fun getViewModelFactory(): ViewModelProvider.Factory = viewModelFactory

    /** The back button goes to the view model, which closes the advices first. */
    override fun backHandler(): BackPressFragment = object : BackPressFragment {
        // Reads the view output assigned in onViewOutputAttached.
        override fun onBackPressed() = knuckleRouter.onBackPressed()
    }

    /**
     * Null when the layout manager is unset or of another type.
     */
    fun findAdvicesLayoutManager(recyclerView: RecyclerView): LinearLayoutManagerWithDisableScroll? =
        recyclerView.layoutManager as? LinearLayoutManagerWithDisableScroll

    /**
     * -1 both when there is no matching layout manager and when no item is fully visible, the same
     * as RecyclerView.NO_POSITION.
     */
    fun findFirstCompletelyVisibleAdvicePosition(binding: FragmentOrderBinding): Int =
        findAdvicesLayoutManager(binding.advices)?.findFirstCompletelyVisibleItemPosition() ?: -1

    /**
     * A progress of 1 gives no offset and 0 gives the full height difference. For example, heights
     * of 40 and 10 at a progress of 0.5 give 15.
     */
    fun setAdviceShadowTranslation(binding: FragmentOrderBinding, progress: Float) {
        val maxTranslation = binding.root.getDimensionPixelSize(R.dimen.order_advice_shadow_expanded_height)
        val minTranslation = binding.root.getDimensionPixelSize(R.dimen.order_advice_shadow_collapsed_height)

        binding.advicesBackground.translationY = (1f - progress) * (maxTranslation - minTranslation)
    }

    // Moves the advices next to the fully visible one down and fades them as the sheet collapses
    fun updateNeighbourAdvices(binding: FragmentOrderBinding, layoutManager: LinearLayoutManager, progress: Float) {
        // Without a fully visible item nothing is moved. The next position is dropped past the
        // adapter's last item.
        val current = layoutManager.findFirstCompletelyVisibleItemPosition().takeIf { it > -1 } ?: return
        val previous = (current - 1).takeIf { it > -1 }
        val next = (current + 1).takeIf { it > -1 && it < advicesAdapter.itemCount }
        val neighbours = ArrayList<View?>()
        if (previous != null && previous != current) {
            neighbours.add(layoutManager.findViewByPosition(previous))
        }
        if (next != null && next != current) {
            neighbours.add(layoutManager.findViewByPosition(next))
        }
        // At a progress of 0 the hidden fraction is 1, so neighbours drop by the full half-hidden
        // height with an alpha of 0.6. At 1 they sit at 0 with an alpha of 1.
        val halfHiddenHeight = binding.root.getDimensionPixelSize(R.dimen.order_advice_half_hidden_height).toFloat()
        val hiddenFraction = 1f - progress
        val translation = halfHiddenHeight * hiddenFraction
        val alpha = 1f - hiddenFraction * 0.4f
        // Positions not laid out give null views, which the safe calls skip.
        for (view in neighbours) {
            view?.translationY = translation
            view?.alpha = alpha
        }
    }

    companion object {

        @JvmField
        val TAG: String = OrderFragment::class.java.name

        /**
         * The context travels in the fragment's arguments, which survive recreation.
         */
        fun newInstance(np: OrderContext): OrderFragment {
            val fragment = OrderFragment()
            fragment.arguments = BaseFragment.createArguments(np)
            return fragment
        }

        /** An order opened at the part that a link names. */
        fun newInstance(request: OrderChatRequest) = newInstance(
            OrderContext(request.orderId, (request.deepLink as? OrderDeepLink.Chat)?.chatId, deepLink = request.deepLink, isNewOrder = request.isNew, isOpenedExternally = request.fromPush),
        )

        /**
         * orderId.toLong() throws NumberFormatException for a non-numeric id. Otherwise the call
         * builds a request with both flags false and passes it to the request overload.
         */
        fun newInstance(orderId: String, deepLink: OrderDeepLink?, bannedProfileId: String?) =
            newInstance(OrderChatRequest(orderId.toLong(), false, deepLink, false, bannedProfileId))
    }
}
