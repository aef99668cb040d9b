/*
 * Shows a scrollable list of specialist profiles with a toolbar, sort and viewed-profiles buttons,
 * a filter bar, two empty-state panels, and loading and error views, all driven by the injected
 * presenter through the ListingView methods. createView builds a ListingBinding by hand,
 * onViewCreated wires its clicks and list listeners to the presenter, and clearBinding is the only
 * place the binding is dropped. The scroll position lives in listingState: it is captured on stop
 * and on state save, read back from the bundle, and applied in restoreScrollPosition. Scrolling
 * and row attachment both feed reportVisibleItems, which reports rows whose vertical centre lies
 * inside the list, and scrolling near the end asks the presenter for more rows.
 */
package ru.quarevio.client.modules.listing.presentation.view

import android.os.Bundle
import android.os.Parcelable
import android.transition.Fade
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.DimenUtils
import ru.quarevio.ActivityLauncher
import ru.quarevio.ListingAdapter
import ru.quarevio.ListingArgs
import ru.quarevio.ListingBinding
import ru.quarevio.ListingItemWrapper
import ru.quarevio.client.modules.listing.presentation.ListingPresenter
import ru.quarevio.ListingScrollPosition
import ru.quarevio.ListingView
import ru.quarevio.NoSpecialistsOrderCompletedBinding
import ru.quarevio.NoSpecialistsOrderNotCompletedBinding
import ru.quarevio.SortDialog
import ru.quarevio.SortSelectListener
import ru.quarevio.SpaceItemDecoration
import ru.quarevio.ListingSubmitCallback
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.inject
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.divider.DividerHorizontalComponent
import ru.quarevio.client.core.view.CustomTextView
import ru.quarevio.client.modules.listing.data.ListingItem
import ru.quarevio.client.modules.listing.presentation.view.adapter.ListingRecyclerView
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.orders.data.OrderSource

class ListingFragment() : ArgumentStateFragment<ListingPresenter>(), ListingView, ActivityLauncher {

    companion object {
        /**
         * The full class name, returned by getFragmentTag.
         */
        val TAG: String = ListingFragment::class.java.name

        private const val KEY_LISTING_STATE = "key_listing_state"

        /**
         * Only the arguments bundle is set here; presenter and adapter are lateinit and must be
         * set through injectDependencies before any view method runs.
         */
        fun create(args: ListingArgs) = ListingFragment().apply {
            arguments = ArgumentStateFragment.createArguments(args)
        }

        /** The listing of the given specialists, found by a search. */
        fun newInstance(profileIds: List<String>, title: String) =
            create(ListingArgs.ListingArgs(profileIds, OrderSource.UC_SEARCH_PROFILE, title))

        /**
         * Lives in the companion and takes the fragment explicitly, so both the scroll listener
         * and the child-attach listener share it; a row counts as shown when its vertical centre,
         * in list coordinates, falls within 0..list height, e.g. list height 1000 and a row from
         * -300 to 100 has centre -100 and is skipped, while a row from 800 to 1100 has centre 950
         * and is reported.
         */
        private fun reportVisibleItems(fragment: ListingFragment, layoutManager: LinearLayoutManager) {
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

            // проверка на то, что мы проскроллили до какого-то состояния
            if (firstVisibleItem != RecyclerView.NO_POSITION) {
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Assumes the binding is still set; measuredHeight includes the list's padding, so
                // rows under the top padding still count.
                val rvHeight = fragment.binding!!.listingContent.measuredHeight
                val itemsCount = fragment.adapter.itemCount

                // находим все вьюхи начиная с самой видимой
                for (i in firstVisibleItem..lastVisibleItem) {
                    // Only rows whose item is a ListingItemWrapper yield an id; any other row type
                    // gives null and is never reported.
                    val urlId = fragment.adapter.let {
                        if (it.itemCount != 0 && i < it.itemCount) {
                            (it.getItem(i) as? ListingItemWrapper)?.idString
                        } else {
                            null
                        }
                    }
                    // Positions past the current item count get no view, so rows removed between
                    // layout and this call are skipped.
                    val view = if (i < itemsCount) layoutManager.findViewByPosition(i) else null

                    if (view != null) {
                        // проверка на то, что по середине вьюха находится в пределах вьюхи
                        val viewHeight = view.bottom - view.top
                        val checkPixel = view.top + viewHeight / 2
                        // The same id is passed again on every scroll event or child attach while
                        // its row stays centred in view.
                        if (checkPixel in 0..rvHeight && urlId != null) {
                            fragment.presenter.onProfileShown(urlId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Set in createView and nulled only by clearBinding; every binding!! below throws once it is
     * null, while saveListingState and restoreScrollPosition use safe calls and do nothing.
     */
    private var binding: ListingBinding? = null

    // каждая обязательная вьюха проверяется по очереди, при отсутствии бросается NPE с её id
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflated without attaching; the root must be a ConstraintLayout or the cast before
        // building the binding throws.
        val view = inflater.inflate(R.layout.fragment_listing, container, false)

        val listingContent = ViewBindings.findChildViewById<ListingRecyclerView>(view, R.id.listing_content)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.listing_content)
            )
        val listingFilterContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.listing_filter_container)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.listing_filter_container)
            )
        val listingSortTypeTv = ViewBindings.findChildViewById<CustomTextView>(view, R.id.listing_sort_type_tv)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.listing_sort_type_tv)
            )
        val listingToolbar = ViewBindings.findChildViewById<ToolbarComponent>(view, R.id.listing_toolbar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.listing_toolbar)
            )
        // The divider is required to exist but is not kept in the binding.
        ViewBindings.findChildViewById<DividerHorizontalComponent>(view, R.id.listing_toolbar_divider)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.listing_toolbar_divider)
            )
        val listingViewedProfilesTv = ViewBindings.findChildViewById<CustomTextView>(view, R.id.listing_viewed_profiles_tv)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.listing_viewed_profiles_tv)
            )

        val orderCompletedView =
            ViewBindings.findChildViewById<View>(view, R.id.view_profile_no_specialists_order_completed)
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.view_profile_no_specialists_order_completed)
                )
        val btnChangeOrderDetails =
            ViewBindings.findChildViewById<CustomTextView>(orderCompletedView, R.id.btn_change_order_details)
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        orderCompletedView.resources.getResourceName(R.id.btn_change_order_details)
                )
        // Looked up inside the panel, so the same tv_description and tv_title ids in both panels
        // do not clash; they are checked but not kept.
        ViewBindings.findChildViewById<CustomTextView>(orderCompletedView, R.id.tv_description)
            ?: throw NullPointerException(
                "Missing required view with ID: " + orderCompletedView.resources.getResourceName(R.id.tv_description)
            )
        ViewBindings.findChildViewById<CustomTextView>(orderCompletedView, R.id.tv_title)
            ?: throw NullPointerException(
                "Missing required view with ID: " + orderCompletedView.resources.getResourceName(R.id.tv_title)
            )
        // The included panel's root must be a ConstraintLayout for this cast.
        val orderCompletedBinding =
            NoSpecialistsOrderCompletedBinding(orderCompletedView as ConstraintLayout, btnChangeOrderDetails)

        val orderNotCompletedView =
            ViewBindings.findChildViewById<View>(view, R.id.view_profile_no_specialists_order_not_completed)
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.view_profile_no_specialists_order_not_completed)
                )
        val btnCreateOrder =
            ViewBindings.findChildViewById<CustomTextView>(orderNotCompletedView, R.id.btn_create_order)
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                        orderNotCompletedView.resources.getResourceName(R.id.btn_create_order)
                )
        ViewBindings.findChildViewById<CustomTextView>(orderNotCompletedView, R.id.tv_description)
            ?: throw NullPointerException(
                "Missing required view with ID: " + orderNotCompletedView.resources.getResourceName(R.id.tv_description)
            )
        ViewBindings.findChildViewById<CustomTextView>(orderNotCompletedView, R.id.tv_title)
            ?: throw NullPointerException(
                "Missing required view with ID: " + orderNotCompletedView.resources.getResourceName(R.id.tv_title)
            )
        val orderNotCompletedBinding =
            NoSpecialistsOrderNotCompletedBinding(orderNotCompletedView as ConstraintLayout, btnCreateOrder)

        val root = view as ConstraintLayout
        binding = ListingBinding(
            root,
            listingContent,
            listingFilterContainer,
            listingSortTypeTv,
            listingToolbar,
            listingViewedProfilesTv,
            orderCompletedBinding,
            orderNotCompletedBinding
        )
        return root
    }

    /**
     * Resolved once on first use in onViewCreated and reused for every later view of this
     * fragment.
     */
    private val verticalItemsSpace by lazy {
        DimenUtils.getDimenPixelSize(this, R.dimen.bigger_padding)
    }

    /**
     * The getter is renamed on the JVM so it does not clash with the explicit getPresenter
     * override below; reading it before injection throws UninitializedPropertyAccessException.
     */
    @get:JvmName("listingPresenter") @set:JvmName("setListingPresenter")
    lateinit var presenter: ListingPresenter
    /**
     * Outlives the views: attached to each new list in onViewCreated and detached in
     * onDestroyView.
     */
    lateinit var adapter: ListingAdapter

    /**
     * Last captured scroll position; null means restoreScrollPosition has nothing to apply.
     */
    private var listingState: ListingScrollPosition? = null

    /** Whether the list showed its first row when new rows came: the rows that come in above it (the viewed carousel) show too. */
    private var isAtTop = false

    override fun showItems(items: List<ListingItem>, isPortfolioVisible: Boolean) {
        // Every caller in this fragment passes true for the portfolio flag.
        adapter.submitList(items, ListingSubmitCallback(this, isPortfolioVisible))
    }

    override fun setToolbarRightButtonVisible(isVisible: Boolean) {
        binding!!.listingToolbar.setRightButtonVisibility(isVisible)
    }

    override fun setToolbarVisible(isVisible: Boolean) {
        binding!!.listingToolbar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setTopPadding(@DimenRes topPadding: Int) {
        // A zero is passed through as zero pixels instead of being resolved as a dimension
        // resource id.
        val topPaddingActual = if (topPadding != 0) DimenUtils.getDimenPixelSize(this, topPadding) else topPadding
        binding!!.listingContent.run {
            // Only the top padding changes; the other three sides keep their current values.
            setPadding(paddingLeft, topPaddingActual, paddingRight, paddingBottom)
        }
    }

    override fun setViewedProfilesVisible(isVisible: Boolean) {
        binding!!.listingViewedProfilesTv.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setFilterVisible(isVisible: Boolean) {
        // Returns when the state already matches, so no fade starts; INVISIBLE counts as not
        // visible and is turned into GONE when hiding.
        if ((binding!!.listingFilterContainer.visibility == View.VISIBLE) == isVisible) return

        // The transition must begin before the visibility change so the fade has a start state to
        // animate from.
        TransitionManager.beginDelayedTransition(
            binding!!.listingContent,
            Fade().addTarget(binding!!.listingFilterContainer)
        )
        binding!!.listingFilterContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun saveListingState() {
        // With no binding the previously captured position is kept.
        binding?.let {
            listingState = it.listingContent.currentScrollPosition()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Captures the live position first, so the bundle holds the latest one even when onStop
        // already ran.
        saveListingState()
        listingState?.also { outState.putParcelable(KEY_LISTING_STATE, it) }
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the bundle lacks the key, listingState becomes null.
        savedInstanceState?.apply {
            listingState = getParcelable(KEY_LISTING_STATE)
        }
    }

    override fun onStop() {
        saveListingState()
        super.onStop()
    }

    override fun onDestroyView() {
        // Detaches the long-lived adapter from the dying list; clearBinding must not run before
        // this or binding!! throws.
        binding!!.listingContent.adapter = null
        super.onDestroyView()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Reads the same key as onCreate; a non-null bundle without it resets listingState to
        // null.
        savedInstanceState?.let { listingState = it.getParcelable(KEY_LISTING_STATE) }
    }

    override fun setToolbarTitle(title: String) {
        binding!!.listingToolbar.setTitle(title)
    }

    override fun setViewedProfilesText(text: String) {
        binding!!.listingViewedProfilesTv.text = text
    }

    override fun setSortTypeText(title: String) {
        binding!!.listingSortTypeTv.text = title
    }

    override fun showSortDialog(currentSortType: ListingSort, sortTypes: List<ListingSort>) {
        // When the fragment has no fragment manager the dialog is not shown at all.
        fragmentManager?.also { fragmentManager ->
            SortDialog.newInstance(
                getString(R.string.listing_sort_dialog_title),
                ArrayList(sortTypes),
                currentSortType
            )
                .apply {
                    // The selection is routed back through a SortSelectListener wrapping this
                    // fragment.
                    sortSelectListener = SortSelectListener(this@ListingFragment)
                }
                .show(fragmentManager, "ListingSortTypesTag")
        }
    }

    /**
     * A fixed dimension; getMiniImageHeight returns the same value.
     */
    override fun getPortfolioHeight(): Int =
        resources.getDimensionPixelSize(R.dimen.profile_portfolio_height)

    /**
     * Returns the injected property; throws if called before injection.
     */
    override fun getPresenter(): ListingPresenter =
        presenter

    override fun getFragmentTag(): String =
        TAG

    override fun clearListingState() {
        // After this, restoreScrollPosition can only scroll to the top, and only when isAtTop is
        // set.
        listingState = null
    }

    override fun showNoSpecialists(isNoSpecialists: Boolean) {
        // The list is hidden and exactly one panel shows: true shows the order-completed panel
        // with its change-details button, false the order-not-completed panel with its
        // create-order button.
        binding!!.listingContent.visibility = View.GONE
        binding!!.viewProfileNoSpecialistsOrderCompleted.root.visibility =
            if (isNoSpecialists) View.VISIBLE else View.GONE
        binding!!.viewProfileNoSpecialistsOrderNotCompleted.root.visibility =
            if (!isNoSpecialists) View.VISIBLE else View.GONE
    }

    override fun clearBinding() {
        // Every later method that uses binding!! throws until a new view is created.
        binding = null
    }

    override fun setTitle(@StringRes title: Int) {
        binding!!.listingToolbar.setTitle(getString(R.string.listing_specialists_toolbar_title))
    }

    /**
     * Inner, yet it still takes the fragment explicitly and passes it to reportVisibleItems.
     */
    private inner class LoadMoreScrollListener(
        private val layoutManager: LinearLayoutManager,
        private val fragment: ListingFragment
    ) : RecyclerView.OnScrollListener() {

        /**
         * Only onScrolled matters here.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = Unit

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = fragment.adapter.itemCount
            // No visible row gives -1 instead of a view type lookup at an invalid position.
            val lastViewItemType = layoutManager.findLastVisibleItemPosition().let {
                if (it >= 0) {
                    fragment.adapter.getItemViewType(it)
                } else {
                    -1
                }
            }
            val isLastViewSkeletonOrLoader =
                lastViewItemType == ListingItem.Type.SKELETON.viewType ||
                    lastViewItemType == ListingItem.Type.LOADER.viewType

            // Needs at least one row scrolled off the top, so a list that fits on screen never
            // asks for more; e.g. first visible 12 plus 8 children against 20 items gives 20 >= 20
            // and fires, unless the last visible row is a skeleton or loader, which keeps it quiet
            // while a page loads; it can still fire on several consecutive scroll events.
            if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount &&
                !isLastViewSkeletonOrLoader
            ) {
                fragment.presenter.onListingEndAchieved()
            }

            // Runs on every scroll event, including ones that trigger the end-of-list call.
            reportVisibleItems(fragment, layoutManager)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            viewProfileNoSpecialistsOrderCompleted.btnChangeOrderDetails.setOnClickListener {
                presenter.onChangeOrderDetailsClick()
            }
            viewProfileNoSpecialistsOrderNotCompleted.btnCreateOrder.setOnClickListener {
                presenter.onEmptyListingCreateOrderClicked()
            }
            listingSortTypeTv.setOnClickListener { presenter.onSortButtonClicked() }
            listingViewedProfilesTv.setOnClickListener { presenter.onViewedProfilesClicked() }
            listingToolbar.setOnBackButtonClickListener {
                presenter.onBackPressed()
            }
            listingToolbar.setOnRightButtonClickListener {
                presenter.onToolbarRightButtonClick()
            }
            listingContent.run {
                // Reattaches the same adapter instance to each new list.
                this.adapter = this@ListingFragment.adapter

                // Held weakly, so the list does not keep the presenter alive.
                failListener = WeakReference(presenter)

                val layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
                // A fresh layout manager per view; the listeners below capture this same instance.
                this.layoutManager = layoutManager

                addItemDecoration(SpaceItemDecoration(verticalItemsSpace))

                // Clearing first keeps listeners from stacking if the same list is set up twice.
                clearOnScrollListeners()
                clearOnChildAttachStateChangeListeners()
                addOnScrollListener(LoadMoreScrollListener(layoutManager, this@ListingFragment))
                // Reports rows as they attach, so rows shown by the first layout are reported
                // without any scroll.
                addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                    override fun onChildViewAttachedToWindow(view: View) {
                        reportVisibleItems(this@ListingFragment, layoutManager)
                    }

                    override fun onChildViewDetachedFromWindow(view: View) {
                    }
                })
            }
        }
    }

    override fun resetAdapter() {
        // Setting null then the adapter again makes the list drop its current views and recycled
        // holders.
        binding!!.listingContent.run {
            this.adapter = null
            this.adapter = this@ListingFragment.adapter
        }

        // Then all rows are cleared.
        this.adapter.submitList(null)
    }


    /**
     * The state must be a ListingArgs; null or any other type makes the cast throw.
     */
    override fun injectDependencies(state: Parcelable?) {
        (requireContext().applicationContext as MainApplication).inject(this, state as ListingArgs)
    }

    override fun getMiniImageHeight(): Int = getPortfolioHeight()

    override fun showProfiles(items: List<ListingItem>, forceRedraw: Boolean, resetListing: Boolean) {
        // Clearing first means the new rows are not diffed against the old ones.
        if (forceRedraw || resetListing) adapter.submitList(null)
        // Recorded before the new rows arrive: true when the list cannot scroll up, i.e. it
        // already showed its first row.
        isAtTop = !binding!!.listingContent.canScrollVertically(-1)
        binding!!.listingContent.visibility = View.VISIBLE
        binding!!.viewProfileNoSpecialistsOrderCompleted.root.visibility = View.GONE
        binding!!.viewProfileNoSpecialistsOrderNotCompleted.root.visibility = View.GONE
        showItems(items, true)
    }

    override fun updateProfiles(items: List<ListingItem>) = showItems(items, true)

    /**
     * The skeleton parameters are ignored; both skeleton methods just show the progress view.
     */
    override fun showProfilesSkeleton(miniImageHeight: Int) = showLoading()

    override fun showHeaderSkeleton(isOrderCreated: Boolean) = showLoading()

    override fun showLoading() {
        // The progress view is found by id instead of through the binding; if absent, nothing
        // happens.
        view?.findViewById<View>(R.id.listing_progress)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.listing_progress)?.visibility = View.GONE
    }

    override fun hideContent() {
        binding!!.listingContent.visibility = View.GONE
        binding!!.listingFilterContainer.visibility = View.GONE
    }

    override fun showError(errorType: ErrorType) {
        // The error view is optional; without it the method returns without changes.
        val error = view?.findViewById<View>(R.id.listing_error) ?: return
        error.findViewById<TextView>(R.id.error_state_description_title).setText(R.string.listing_error_title)
        // Only NO_INTERNET gets the network text; every other error type gets the generic text.
        error.findViewById<TextView>(R.id.error_state_description_text).setText(
            if (errorType == ErrorType.NO_INTERNET) R.string.listing_error_network else R.string.listing_error_text
        )
        error.findViewById<TextView>(R.id.error_state_button).apply {
            setText(R.string.listing_error_retry)
            // Each call replaces the retry listener, so only one retry handler is active.
            setOnClickListener { presenter.onErrorRetryClicked() }
        }
        error.visibility = View.VISIBLE
    }

    override fun hideError() {
        view?.findViewById<View>(R.id.listing_error)?.visibility = View.GONE
        // Shows the list even if showNoSpecialists or hideContent hid it.
        binding!!.listingContent.visibility = View.VISIBLE
    }

    override fun showErrorBanner() {
        Toast.makeText(requireContext(), R.string.listing_error_text, Toast.LENGTH_SHORT).show()
    }

    override fun prepareListing() {
        binding!!.listingContent.visibility = View.VISIBLE
    }

    override fun scrollToTop() {
        binding!!.listingContent.scrollToPosition(0)
    }

    override fun restoreScrollPosition() {
        // Scrolls to the top first, then a saved position, if any, overrides it; so isAtTop alone
        // decides only when listingState is null.
        if (isAtTop) scrollToTop()
        listingState?.let { binding?.listingContent?.restoreScrollPosition(it) }
    }

    override fun setupToolbar(title: String?) {
        // With no title the toolbar falls back to setTitle.
        if (title != null) setToolbarTitle(title) else setTitle(R.string.listing_specialists_toolbar_title)
    }

    override fun setBackEnabled(isEnabled: Boolean) {
        binding!!.listingToolbar.setBackButtonVisibility(isEnabled)
    }

    /**
     * Viewed mode hides the filter bar with the same fade, and leaving it shows the bar again.
     */
    override fun setViewedMode(isViewedMode: Boolean) = setFilterVisible(!isViewedMode)

    override fun showViewedProfilesButton(text: String, count: Int) {
        setViewedProfilesText(text)
        // The text is set even when a zero count hides the button.
        setViewedProfilesVisible(count > 0)
    }

    override fun setSortSelected(isSelected: Boolean) {
        binding!!.listingSortTypeTv.isSelected = isSelected
    }

    override fun setSortButtonVisible(isVisible: Boolean) {
        binding!!.listingSortTypeTv.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showOrderHint(isVisible: Boolean) {
        // The same hint view is shared with showPreOrderHeader; whichever runs last sets its text.
        val hint = view?.findViewById<TextView>(R.id.listing_hint) ?: return
        hint.setText(R.string.listing_order_hint)
        hint.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showPreOrderHeader() {
        val hint = view?.findViewById<TextView>(R.id.listing_hint) ?: return
        // Unlike showOrderHint, this always makes the hint visible.
        hint.setText(R.string.listing_pre_order_header)
        hint.visibility = View.VISIBLE
    }

    override fun showTotalCount(count: Int) {
        view?.findViewById<TextView>(R.id.listing_total_count)?.text =
            resources.getQuantityString(R.plurals.listing_total_count, count, count)
    }

    override fun showBadgeInfo(badge: String) {
        // The OK button has no listener, so it only closes the dialog.
        AlertDialog.Builder(requireContext()).setMessage(badge).setPositiveButton(android.R.string.ok, null).show()
    }
}
