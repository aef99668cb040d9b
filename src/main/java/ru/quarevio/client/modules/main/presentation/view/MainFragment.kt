/*
 * Shows the main screen: an app bar with a toolbar search field, avatar and menu button, a
 * vertical list of MainListItem rows, and a child container that hosts SageSearchFragment. The
 * presenter drives the screen through the MainView methods such as submitItems, setLoadingVisible
 * and showSageSearch, while user input goes back to the presenter or to the live search child.
 * onCreateView builds the binding by hand, onViewCreated wires the adapter, layout manager,
 * behaviors and listeners, and destroyView detaches them and drops the binding. Back presses and
 * child clearing are sent as popBackStackEvents and handled by a PopBackStackObserver tied to the
 * view lifecycle.
 */
package ru.quarevio.client.modules.main.presentation.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import ru.quarevio.MainArgs
import ru.quarevio.MainAdapter
import ru.quarevio.MainView
import ru.quarevio.BaseFragment
import ru.quarevio.BackPressFragment
import ru.quarevio.DrawerCallbacks
import ru.quarevio.NavigationEvents
import ru.quarevio.FragmentSwitcher
import ru.quarevio.ActivityLauncher
import ru.quarevio.ImageTransformations
import ru.quarevio.ItemTouchCallback
import ru.quarevio.LiveEvent
import ru.quarevio.MainBinding
import ru.quarevio.ScrollListener
import ru.quarevio.ScrollState
import ru.quarevio.ScrollToTopRunnable
import ru.quarevio.SageSearchInputListener as SearchActionListener
import ru.quarevio.SearchClickListener
import ru.quarevio.MainSpacingItemDecoration
import ru.quarevio.dimenInt
import ru.quarevio.drawable
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.text.HeadlineTextView
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField
import ru.quarevio.client.core.designsystem.textfield.validation.TextFieldLimitLayout
import ru.quarevio.client.core.designsystem.utils.layoutmanagers.LinearLayoutManagerWithDisableScroll
import ru.quarevio.client.core.imageloading.loadImage
import ru.quarevio.client.core.view.collapselistener.AppBarOffsetChangedListener
import ru.quarevio.client.modules.main.data.mainitems.MainListItem
import ru.quarevio.client.modules.main.presentation.MainPresenter
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment
import java.lang.ref.WeakReference

internal class MainFragment : BaseFragment<MainPresenter>(), MainView, ActivityLauncher, BackPressFragment {

    override fun getFragmentTag() = TAG

    /**
     * Must be assigned before onViewCreated, which passes it to the adapter, the scroll and app
     * bar listeners and the click handlers.
     */
    override lateinit var presenter: MainPresenter

    /**
     * Gets a weak reference to the presenter in onViewCreated and is detached from the recycler in
     * destroyView, so it can outlive one view.
     */
    lateinit var adapter: MainAdapter

    lateinit var itemTouchCallback: ItemTouchCallback

    /**
     * Kept so destroyView can remove exactly the instance that onViewCreated added, then set this
     * back to null.
     */
    private var scrollListener: ScrollListener? = null

    private var appBarListener: AppBarOffsetChangedListener? = null

    private var searchBackStackListener: SearchBackStackListener? = null

    /**
     * Non-null only between a successful onCreateView and destroyView; the binding getter throws
     * NullPointerException outside that window, so late callbacks check _binding instead.
     */
    private var _binding: MainBinding? = null

    internal val binding: MainBinding
        get() = _binding!!

    /**
     * Resolved on first use in submitItems, when the fragment already has resources.
     */
    private val contentTopPadding: Int by lazy { dimenInt(R.dimen.main_first_item_top_padding) }

    /**
     * Points at the SageSearchFragment last shown; while get() returns null, search input goes to
     * the presenter instead of a child.
     */
    private var childFragmentRef: WeakReference<SearchActionListener>? = null

    /**
     * Observed with viewLifecycleOwner in onViewCreated, so events reach PopBackStackObserver only
     * through the current view.
     */
    private val popBackStackEvents = LiveEvent<PopBackStackEvent>()

    override fun getChildContainerId() = R.id.main_fragment_container

    /**
     * Shared with MainToolbarLayoutBehavior through a weak reference and updated by
     * setScrollEnabled.
     */
    val scrollState = ScrollState()

    override fun postScrollToTop() {
        // Posted to the recycler's queue, so the scroll runs after the current main-thread work,
        // not inside this call.
        binding.mainRecycler.post(ScrollToTopRunnable(this))
    }

    override fun submitItems(items: List<MainListItem>, clearState: Boolean) {
        // A non-zero offset means the user has scrolled away from the top; the list is then
        // neither jumped to position 0 nor scrolled to top after the diff.
        val hasScroll = binding.mainRecycler.computeVerticalScrollOffset() != 0
        // For example clearState = true gives contentTopPadding, while clearState = false gives 0,
        // removing the extra top space.
        val contentTopPaddingWithState = if (clearState) contentTopPadding else 0
        // Обновляем padding только если значение изменилось
        val currentPadding = binding.mainRecycler.paddingTop
        if (contentTopPaddingWithState != currentPadding) {
            // Скрол к первому элементу и обновление отступа
            if (!hasScroll)
                // Only an unscrolled list is pinned to the first item, so the new padding shows
                // above it; a scrolled list keeps its position.
                binding.mainRecycler.scrollToPosition(0)
            binding.mainRecycler.run { setPadding(paddingLeft, contentTopPaddingWithState, paddingRight, paddingBottom) }
        }
        // Завершаем текущие анимации вручную
        binding.mainRecycler.itemAnimator?.endAnimations()


        val hasGotoProfiX = items.any { it.type == MainListItem.Type.GO_TO_PROFI_X }

        if (hasGotoProfiX) {
            // Negative, so the list is pulled up over the space above it by that dimension.
            val marginProfiXGoTo = -dimenInt(R.dimen.main_recycle_view_top_margin_when_has_go_to_profi_x)
            binding.mainRecycler.run {
                val params = layoutParams as? ViewGroup.MarginLayoutParams
                // If the layout params are not margin params nothing changes; assigning
                // layoutParams again makes the view apply the new margin.
                if (params != null && params.topMargin != marginProfiXGoTo) {
                    params.topMargin = marginProfiXGoTo
                    layoutParams = params
                }
            }
        }

        // The callback runs once the diff has been applied, so the scroll sees the new items; the
        // screen's view may be gone by then.
        adapter.submitList(items) {
            if (!hasScroll && _binding != null) {
                postScrollToTop()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        // attachToRoot is false because the caller attaches the returned view to the container.
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        // Ищем обязательные view; если какой-то нет, возвращаем её id для ошибки
        val missingId = run {
            val mainAppbar = ViewBindings.findChildViewById<AppBarLayout>(view, R.id.main_appbar)
                ?: return@run R.id.main_appbar
            // The collapsing toolbar, the validation layout and the title are only checked for
            // presence; they are not kept in the binding.
            ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, R.id.main_collapsing_toolbar)
                ?: return@run R.id.main_collapsing_toolbar
            // The inflated root must be a CoordinatorLayout, or this cast throws
            // ClassCastException; it is passed as both the first and third MainBinding argument.
            val root = view as CoordinatorLayout
            val mainFragmentContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.main_fragment_container)
                ?: return@run R.id.main_fragment_container
            val mainProgress = ViewBindings.findChildViewById<MaterialProgressBar>(view, R.id.main_progress)
                ?: return@run R.id.main_progress
            val mainRecycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.main_recycler)
                ?: return@run R.id.main_recycler
            val mainToolbarHamburgerEvents = ViewBindings.findChildViewById<View>(view, R.id.main_toolbar_hamburger_events)
                ?: return@run R.id.main_toolbar_hamburger_events
            val mainToolbarHamburgerRoot = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.main_toolbar_hamburger_root)
                ?: return@run R.id.main_toolbar_hamburger_root
            val mainToolbarProfileAvatar = ViewBindings.findChildViewById<ImageView>(view, R.id.main_toolbar_profile_avatar)
                ?: return@run R.id.main_toolbar_profile_avatar
            val mainToolbarRoot = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.main_toolbar_root)
                ?: return@run R.id.main_toolbar_root
            val mainToolbarSearchClose = ViewBindings.findChildViewById<RoundButton>(view, R.id.main_toolbar_search_close)
                ?: return@run R.id.main_toolbar_search_close
            val mainToolbarSearchTextField = ViewBindings.findChildViewById<MIconsTextField>(view, R.id.main_toolbar_search_text_field)
                ?: return@run R.id.main_toolbar_search_text_field
            ViewBindings.findChildViewById<TextFieldLimitLayout>(view, R.id.main_toolbar_search_text_field_validation)
                ?: return@run R.id.main_toolbar_search_text_field_validation
            ViewBindings.findChildViewById<HeadlineTextView>(view, R.id.main_toolbar_search_title)
                ?: return@run R.id.main_toolbar_search_title
            _binding = MainBinding(
                root,
                mainAppbar,
                root,
                mainFragmentContainer,
                mainProgress,
                mainRecycler,
                mainToolbarHamburgerEvents,
                mainToolbarHamburgerRoot,
                mainToolbarProfileAvatar,
                mainToolbarRoot,
                mainToolbarSearchClose,
                mainToolbarSearchTextField
            )
            return root
        }
        // getResourceName turns the id into a readable package:type/entry name for the exception
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setPlaceholderVisible(isVisible: Boolean) {
        binding.mainToolbarHamburgerEvents.isVisible = isVisible
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        binding.mainProgress.isVisible = isVisible
    }

    override fun setScrollEnabled(enable: Boolean) {
        // The flag goes into scrollState for the app bar behavior and into the layout manager when
        // it is the scroll-disabling type set in onViewCreated.
        scrollState.scrollEnabled = enable
        (binding.mainRecycler.layoutManager as? LinearLayoutManagerWithDisableScroll)?.scrollEnabled = enable
    }

    override fun setAppBarExpanded(expanded: Boolean, animate: Boolean) {
        if (!animate) {
            binding.mainAppbar.setExpanded(expanded, false)
        } else {
            binding.mainAppbar.setExpanded(expanded, animate)
        }

    }

    override fun setSearchText(text: String) {
        binding.mainToolbarSearchTextField.setText(text)
        // Puts the cursor after the last character of the new text.
        binding.mainToolbarSearchTextField.setSelection(text.length)
    }

    override fun clearSearch(requestFocus: Boolean) {
        // Setting empty text fires afterTextChanged: a live search child gets onQueryChanged(""),
        // while the presenter is not called because the query is empty.
        binding.mainToolbarSearchTextField.setText("")
        setSearchFocus(requestFocus)
    }

    override fun setSearchFocus(requestFocus: Boolean) {
        binding.mainToolbarSearchTextField.focusAndShowKeyboard(requestFocus)
    }

    override fun setSearchCursorVisible(visible: Boolean) {
        binding.mainToolbarSearchTextField.setCursorVisibility(visible)
    }

    override fun setEndIconVisible(isVisible: Boolean) {
        binding.mainToolbarSearchTextField.setEndIconVisibility(isVisible)
    }

    override fun loadAvatar(url: String?) {
        val transformations = listOf(ImageTransformations.CenterInside, ImageTransformations.CircleAvatarTransformation)
        binding.mainToolbarProfileAvatar.loadImage(url, R.drawable.ds_profile_22_xl, R.color.text_disabled, transformations)
    }

    override fun showSageSearch(initialQuery: String?) {
        val tag = SageSearchFragment.TAG

        // удаляем уже добавленный SageSearchFragment из дочернего менеджера фрагментов
        childFragmentManager.findFragmentByTag(tag)?.let { existingSageSearchFragment ->
            childFragmentManager.beginTransaction().remove(existingSageSearchFragment).commitNow()
        }
        val text = binding.mainToolbarSearchTextField.text
        // The query comes from the current field text, falling back to initialQuery and then to an
        // empty string.
        val searchQuery = text ?: initialQuery ?: ""
        val sageSearchFragment = SageSearchFragment.newInstance(
            searchQuery,
            TAG,
            showKeyboard = false
        )
        // Added to the back stack under the search tag, so onBackPressed sees backStackEntryCount
        // > 0 and SearchBackStackListener is told of the change; commit is asynchronous, unlike
        // the commitNow removal above.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.alpha_appear,
                R.anim.alpha_disappear,
                R.anim.alpha_appear,
                R.anim.alpha_disappear
            )
            .addToBackStack(tag)
            .replace(R.id.main_fragment_container, sageSearchFragment, tag)
            .commit()
        // Weak, so this field does not keep the search fragment alive after it leaves the child
        // manager.
        childFragmentRef = WeakReference<SearchActionListener>(sageSearchFragment)
    }

        /**
         * Span count changes are ignored because the list uses a single-column linear layout
         * manager.
         */
        override fun onSpanCountChanged(spanCount: Int) {}

    override fun showErrorMessage(message: Int) {
        // message is a string resource id, shown as a short toast.
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun hideError() {
        binding.mainRecycler.isVisible = true
    }

    /**
     * Refreshing reuses the same progress bar as loading.
     */
    override fun setRefreshing(isRefreshing: Boolean) = setLoadingVisible(isRefreshing)

    override fun startNativeReviewFlow() {
        (activity as? DrawerCallbacks)?.openNativeAppReview()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered before CLEAR_CHILD is posted below, so the new observer receives that event.
        popBackStackEvents.observe(viewLifecycleOwner, PopBackStackObserver(this))

        val mainRecyclerSpacingItemDecoration = MainSpacingItemDecoration(
            recyclerBottomPadding = dimenInt(R.dimen.main_recommendations_title_space_height),
            recyclerSearchMoreThanTwoPadding = dimenInt(R.dimen.search_not_found_bottom_space),
            recyclerBigPadding = dimenInt(R.dimen.orders_vertical_space_height),
            divider = drawable(R.drawable.bg_main_divider),
            recyclerSmallPadding = dimenInt(R.dimen.main_items_space),
            recyclerTopPadding = dimenInt(R.dimen.main_carousel_bottom_padding),
            skeletonPadding = dimenInt(R.dimen.main_skeleton_container_bottom_padding)
        )

        binding.mainRecycler.addItemDecoration(mainRecyclerSpacingItemDecoration)

        // The adapter holds the presenter weakly, so the adapter alone does not keep the presenter
        // alive.
        adapter.presenter = WeakReference(presenter)
        binding.mainRecycler.adapter = adapter

        // Swipe and drag gestures on rows are handled by itemTouchCallback.
        ItemTouchHelper(itemTouchCallback).attachToRecyclerView(binding.mainRecycler)

        // Vertical and not reversed; this type lets setScrollEnabled switch scrolling off.
        val layoutManager = LinearLayoutManagerWithDisableScroll(requireContext(), RecyclerView.VERTICAL, false)

        binding.mainRecycler.layoutManager = layoutManager
        binding.mainToolbarHamburgerRoot.setOnClickListener { presenter.onMenuClicked() }

        val listener = ScrollListener(layoutManager, adapter, presenter)
        scrollListener = listener
        binding.mainRecycler.addOnScrollListener(listener)

        // App bar offset changes are reported to the presenter.
        appBarListener = AppBarOffsetChangedListener(presenter)

        appBarListener?.let { binding.mainAppbar.addOnOffsetChangedListener(it) }

        // Each new view starts by asking the observer to clear child fragments.
        popBackStackEvents.postValue(PopBackStackEvent.CLEAR_CHILD)
        val searchField = binding.mainToolbarSearchTextField

        searchField.setOnClickListener(
            SearchClickListener(
                clickCallback = {
                    if (childFragmentRef?.get() == null) presenter.onSearchLineClicked(null)
                },
                editText = searchField
            )
        )

        searchField.editTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // nothing
            }

            override fun afterTextChanged(editable: Editable?) {
                // A null Editable is read as an empty query.
                val query = editable?.toString().orEmpty()
                val childFragment = childFragmentRef?.get()
                // With a live child every change, even an empty one, goes to it; without one, only
                // a non-empty query reaches the presenter, e.g. typing "a" calls
                // onSearchLineClicked("a").
                if (childFragment != null) {
                    childFragment.onQueryChanged(query)
                } else if(query.isNotEmpty()){
                   presenter.onSearchLineClicked(query)
                }
            }
        })

        // Returns true only for IME_ACTION_SEARCH, marking that action handled; the child submits
        // only if it is alive.
        searchField.setEditorActionListener { actionId, _ ->
            val isActionSearch = actionId == EditorInfo.IME_ACTION_SEARCH
            if (isActionSearch) {
                childFragmentRef?.get()?.submitSearch()
            }
            isActionSearch
        }

        searchField.setEndIconListener { _ ->
            val isFilled = _binding?.mainToolbarSearchTextField?.text?.isEmpty() != true
            // Empty field and no child: open search through the presenter and focus the field with
            // the keyboard.
            if (!isFilled && childFragmentRef?.get() == null) {
                presenter.onSearchLineClicked(null)
                binding.mainToolbarSearchTextField.focusAndShowKeyboard(true)
                return@setEndIconListener
            }

            // Empty field with a live child: only focus the field and show the keyboard.
            if (!isFilled) {
                binding.mainToolbarSearchTextField.focusAndShowKeyboard(true)
                return@setEndIconListener
            }

            // Filled field and no child: clear the text with focus, then hide the end icon.
            if (isFilled && childFragmentRef?.get() == null) {
                childFragmentRef?.get()?.onEndIconClicked()
                clearSearch(true)
                setEndIconVisible(false)
                return@setEndIconListener
            }

            // Filled field with a live child: the child handles the end icon click.
            if (isFilled) {
                childFragmentRef?.get()?.onEndIconClicked()
            }
        }

        clearFocus()

        binding.mainToolbarSearchClose.setOnClickListener {
            // The presenter is asked to collapse the toolbar before the text is cleared without
            // requesting focus.
            presenter.onToolbarCollapsedModeRequested()
            clearSearch(false)
        }
        binding.mainToolbarSearchTextField.isEditTextClickBehaviorEnabled = false
        (binding.mainAppbar.layoutParams as CoordinatorLayout.LayoutParams).behavior?.let {
            if (it is MainToolbarLayoutBehavior) {
                it.dragCallbackRef = WeakReference(scrollState)
            }
        }
        // Both casts are safe, so the listener may get a null behavior when the toolbar has a
        // different one.
        val searchBehavior = (binding.mainToolbarRoot.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
                as? MainSearchBehavior
        val backStackListener = SearchBackStackListener(
            fragment = this,
            behavior = searchBehavior
        )
        searchBackStackListener = backStackListener
        // Removed again in destroyView through the saved reference.
        childFragmentManager.addOnBackStackChangedListener(backStackListener)
    }

    override fun onBackPressed() {
        // With a child on the back stack the press is sent as an event to the observer; otherwise
        // the activity handles it if it implements NavigationEvents.
        if (childFragmentManager.backStackEntryCount > 0) {
            popBackStackEvents.postValue(PopBackStackEvent.BACK_PRESSED)
        } else {
            (activity as? NavigationEvents)?.handleBackPress()
        }
    }

    override fun hideSearchKeyboard() {
        clearFocus()
    }

    fun clearChildFragments() {
        popBackStackEvents.postValue(PopBackStackEvent.CLEAR_CHILD)
    }

    override fun destroyView() {
        // Listeners are removed before _binding is cleared, because the binding getter throws once
        // it is null.
        binding.mainRecycler.adapter = null
        scrollListener?.let { binding.mainRecycler.removeOnScrollListener(it); scrollListener = null }
        appBarListener?.let { binding.mainAppbar.removeOnOffsetChangedListener(it); appBarListener = null }
        // Each saved listener is nulled after removal, so a second destroyView does not remove it
        // again.
        searchBackStackListener?.let { childFragmentManager.removeOnBackStackChangedListener(it); searchBackStackListener = null }
        _binding = null
    }

    companion object {
        /**
         * The class name serves as this fragment's tag and is also passed to SageSearchFragment.
         */
        val TAG: String = MainFragment::class.java.name

        /**
         * fullLoad defaults to false and becomes shouldTriggerInitialState in the fragment
         * arguments.
         */
        fun newInstance(fullLoad: Boolean = false) = MainFragment().apply {
            arguments = BaseFragment.createArguments(MainArgs(shouldTriggerInitialState = fullLoad))
        }
    }

    /**
     * Values sent through popBackStackEvents: BACK_PRESSED from onBackPressed, CLEAR_CHILD from
     * onViewCreated and clearChildFragments.
     */
    enum class PopBackStackEvent {
        BACK_PRESSED,
        CLEAR_CHILD
    }
}
