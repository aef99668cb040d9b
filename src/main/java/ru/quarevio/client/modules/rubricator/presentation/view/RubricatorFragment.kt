/*
 * Shows a rubric list under a search line and can open a search screen as a child fragment on top
 * of it. onCreateView finds each required view and stores it in a binding, and onViewCreated
 * attaches the adapter, the spacing decoration and the search listeners. Text typed in the search
 * line and IME search actions are forwarded through a weak reference to the open search fragment.
 * Back presses first pop that child back stack and only then go to the presenter. Methods that use
 * binding!! assume they run between onCreateView and releaseBinding.
 */
package ru.quarevio.client.modules.rubricator.presentation.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.BackPressHandler
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.ListDialogFragment
import ru.quarevio.MainListAdapter
import ru.quarevio.Presenter
import ru.quarevio.RubricatorBinding
import ru.quarevio.SageSearchInputListener as RubricatorSearchListener
import ru.quarevio.RubricatorView
import ru.quarevio.SearchStateListener
import ru.quarevio.SpaceItemDecoration
import ru.quarevio.ViewActions
import ru.quarevio.ViewUtils
import ru.quarevio.android.view.CustomEditText
import ru.quarevio.client.R
import ru.quarevio.client.modules.main.data.mainitems.MainListItem
import ru.quarevio.client.modules.rubricator.presentation.RubricatorPresenter
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment
import ru.quarevio.dimenPx

class RubricatorFragment : LegacyPresenterFragment(), RubricatorView, SearchStateListener, BackPressHandler {

    /**
     * Set only once all six required views are found in onCreateView, and cleared in
     * releaseBinding; calls that use binding!! outside that window throw.
     */
    private var binding: RubricatorBinding? = null
    /**
     * Null means no search fragment is open. The text and action listeners below forward only
     * while the referenced fragment is still alive.
     */
    private var searchFragment: WeakReference<RubricatorSearchListener>? = null
    /**
     * Both lateinit properties must be assigned before onViewCreated, which reads them at once.
     */
    lateinit var adapter: MainListAdapter
    lateinit var presenter: RubricatorPresenter

    /**
     * Each spacing value is read from resources on first access, which happens when the decoration
     * is built in onViewCreated, and is then kept.
     */
    private val notificationTopVerticalSpaceHeight: Int by lazy {
        this.dimenPx(R.dimen.small_padding)
    }

    private val notificationItemsVerticalSpaceHeight: Int by lazy {
        this.dimenPx(R.dimen.norm_padding)
    }

    private val notificationBottomSpaceHeight: Int by lazy {
        this.dimenPx(R.dimen.big_padding)
    }

    private val headerVerticalSpaceHeight: Int by lazy {
        this.dimenPx(R.dimen.main_title_space_height)
    }

    private val recommendationsVerticalSpaceHeight: Int by lazy {
        this.dimenPx(R.dimen.main_recommendations_title_space_height)
    }

    private val verticalSpaceHeight: Int by lazy {
        this.dimenPx(R.dimen.big_padding)
    }

    private val searchNotFoundBottomSpaceHeight: Int by lazy {
        this.dimenPx(R.dimen.search_not_found_bottom_space)
    }

    /**
     * Setting empty text fires the text-changed listener, so an open search fragment also receives
     * an empty query.
     */
    override fun clearSearchText(keyboard: Boolean) {
        binding!!.searchEditText.setText("")
        focusSearchInput(keyboard)
    }

    override fun hideKeyboard() {
        this.binding?.let {
            ViewActions.hideKeyboard(it.searchEditText)
        }
    }

    /**
     * The close icon is shown while search is active; the click handler on searchImage handles
     * both states.
     */
    override fun setSearchIcon(isClose: Boolean) {
        val iconRes = if (isClose) R.drawable.ic_app_close else R.drawable.ic_search_grey
        binding!!.searchImage.setImageResource(iconRes)
    }

    override fun focusSearchInput(keyboard: Boolean) {
        binding!!.searchEditText.requestFocus()
        if (keyboard) {
            ViewActions.showKeyboard(binding!!.searchEditText)
        }
    }

    /**
     * Only the top child entry is checked. If it is the search fragment, the reference is dropped
     * before popping so that later typing is not forwarded to a screen being removed. With an
     * empty child stack, the back press goes to the presenter.
     */
    override fun onBackPressed() {
        val manager = childFragmentManager
        val count = manager.backStackEntryCount
        if (count > 0) {
            val index = count - 1
            val isSageSearch = (manager.getBackStackEntryAt(index).name == SageSearchFragment.TAG)
            if (isSageSearch) {
                searchFragment?.clear()
                searchFragment = null
            }
            manager.popBackStack()
            hideKeyboard()
        } else {
            presenter.onBackPressed()
        }
    }

    override fun providePresenter(): Presenter = presenter
    override fun getScreenTag(): String = TAG

    /**
     * Any previous search fragment is removed with commitNow, so it is gone before the replace
     * below reuses the same tag. The replace is committed asynchronously, but the reference is set
     * right away, so typing is forwarded as soon as this returns.
     */
    override fun showSageSearch() {
        val fm = childFragmentManager
        val existing = fm.findFragmentByTag(SageSearchFragment.TAG)
        if (existing != null) {
            fm.beginTransaction()
                    .remove(existing)
                    .commitNow()
        }
        // The current search text becomes the initial query, and an absent text becomes an empty
        // string.
        val query = binding!!.searchEditText.getText()?.toString() ?: ""
        val fragment = SageSearchFragment
                .newInstance(query = query, source = TAG)
        fm.beginTransaction()
                .setCustomAnimations(R.anim.alpha_appear, R.anim.alpha_disappear, R.anim.alpha_appear, R.anim.alpha_disappear)
                .addToBackStack(SageSearchFragment.TAG)
                .replace(R.id.rubricator_fragment_container, fragment, SageSearchFragment.TAG)
                .commit()
        searchFragment = WeakReference<RubricatorSearchListener>(fragment)
    }

    override fun showListDialog(title: String, services: List<String>) {
        ListDialogFragment.newInstance(title, services)
                .show(childFragmentManager, ListDialogFragment.TAG)
    }

    override fun showItems(items: List<MainListItem>) {
        adapter.submitList(items)
    }

    /**
     * missingId is advanced before each lookup, so the exception names the first view that was not
     * found. For example, if the recycler is absent, the message names rubricator_recycler. The
     * root is cast to ConstraintLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_rubricator, container, false)
        // Id of the view whose lookup failed, reported in the exception below
        var missingId = R.id.rubricator_fragment_container
        val fragmentContainer = view.findViewById<FrameLayout>(R.id.rubricator_fragment_container)
        if (fragmentContainer != null) {
            missingId = R.id.rubricator_recycler
            val recycler = view.findViewById<RecyclerView>(R.id.rubricator_recycler)
            if (recycler != null) {
                missingId = R.id.rubricator_search_background
                val searchBackground = view.findViewById<View>(R.id.rubricator_search_background)
                if (searchBackground != null) {
                    missingId = R.id.rubricator_search_edit_text
                    val searchEditText = view.findViewById<CustomEditText>(R.id.rubricator_search_edit_text)
                    if (searchEditText != null) {
                        missingId = R.id.rubricator_search_image
                        val searchImage = view.findViewById<ImageView>(R.id.rubricator_search_image)
                        if (searchImage != null) {
                            missingId = R.id.rubricator_toolbar_back_arrow
                            val backArrow = view.findViewById<ImageView>(R.id.rubricator_toolbar_back_arrow)
                            if (backArrow != null) {
                                binding = RubricatorBinding(
                                    view as ConstraintLayout, fragmentContainer, recycler, searchBackground,
                                    searchEditText, searchImage, backArrow)
                                return view
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The adapter gets its presenter reference before it is attached to the recycler. The
     * decoration is added only when a context exists and the divider drawable resolves.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.presenterRef = WeakReference(presenter)
        binding!!.recycler.adapter = adapter
        context?.apply {
            val decoration: Drawable? = ContextCompat.getDrawable(this, R.drawable.bg_main_divider)
            if (decoration != null) {
                var decor = SpaceItemDecoration(
                    notificationTopVerticalSpaceHeight,
                    notificationItemsVerticalSpaceHeight,
                    notificationBottomSpaceHeight,
                    headerVerticalSpaceHeight,
                    recommendationsVerticalSpaceHeight,
                    verticalSpaceHeight,
                    searchNotFoundBottomSpaceHeight,
                    decoration
                )
                binding!!.recycler.addItemDecoration(decor)
            }
        }

        // Reset search-related state on view recreation
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // popBackStack above runs asynchronously and does not go through onBackPressed, so the
        // stale reference is cleared here directly.
        searchFragment?.clear()
        searchFragment = null

        // A null text is passed on as an empty query.
        ViewUtils.addTextChangedListener(binding!!.searchEditText) { text ->
            searchFragment?.get()?.onQueryChanged(text.orEmpty())
        }
        binding!!.searchEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) hideKeyboard()
        }
        // Only the IME search action is consumed and submits the search. Any other action returns
        // false, so default handling still runs.
        binding!!.searchEditText.setOnEditorActionListener { _, actionId, _ ->
            val handled = actionId == EditorInfo.IME_ACTION_SEARCH
            if (handled) searchFragment?.get()?.submitSearch()
            handled
        }
        // This checks whether the reference itself is null, not whether its fragment is alive.
        // While a search is open, tapping the line does not ask the presenter again.
        binding!!.searchEditText.setOnClickListener {
            if (searchFragment == null) {
                presenter.onSearchLineClicked()
            }
        }
        // With search open, the tap acts as back, which pops the search and clears the reference.
        // The null check below then passes too, so the same tap also empties the text, refocuses
        // with the keyboard and restores the search icon.
        binding!!.searchImage.setOnClickListener {
            searchFragment?.get()?.let { onBackPressed() }
            if (searchFragment?.get() == null) {
                clearSearchText(true)
                setSearchIcon(false)
            }
        }
        binding!!.backArrow.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The adapter is detached before the binding is dropped. Binding-based calls fail until the
     * next onCreateView.
     */
    override fun releaseBinding() {
        binding!!.recycler.adapter = null
        binding = null
    }

    // These methods are required by the interface
    override fun onItemChanged(position: Int, isRemove: Boolean) {}
    override fun onSearchActiveChanged(active: Boolean) {}

    companion object {
        /**
         * The class name serves as the screen tag and as the source passed to the search fragment.
         */
        @JvmField
        val TAG = RubricatorFragment::class.java.name
    }
}
