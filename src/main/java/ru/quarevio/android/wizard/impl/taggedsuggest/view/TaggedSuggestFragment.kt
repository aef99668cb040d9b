/*
 * Runs a screen that builds a chosen set from search: a wrapping header list of TagItems plus a
 * SearchInputItem, a results list fed by the presenter, and a wrapping panel of tag variants.
 * attachDependencies runs from onCreate and builds the presenter and both adapters from a module
 * plus wizard dependencies taken from the nearest providing parent fragment, the activity or the
 * application. onViewCreated then routes adapter callbacks, clicks and scroll events to the
 * presenter. The presenter drives the screen back through the TaggedSuggestView overrides. Those
 * overrides edit the header adapter's list in place and then send the matching notify call, and
 * all view access goes through the binding, which exists only while the view does.
 */
package ru.quarevio.android.wizard.impl.taggedsuggest.view

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import ru.quarevio.AdapterModule
import ru.quarevio.BaseFragment
import ru.quarevio.CastUtils
import ru.quarevio.DelegateFactory
import ru.quarevio.DependencyProvider
import ru.quarevio.DividerUtils
import ru.quarevio.FragmentTaggedSuggestBinding
import ru.quarevio.HeaderItem
import ru.quarevio.HeaderItemDecoration
import ru.quarevio.SearchInputItem
import ru.quarevio.OnClickWrapper
import ru.quarevio.PresenterFactory
import ru.quarevio.PresetNavigatorFactory
import ru.quarevio.ProvideApiFactory
import ru.quarevio.ProvideInteractorFactory
import ru.quarevio.ProvideSourceFactory
import ru.quarevio.ProvideStorageFactory
import ru.quarevio.ProvideSuggestDataFactory
import ru.quarevio.ProvideSuggestViewFactory
import ru.quarevio.ProvideWizardDependencyFactory
import dagger.internal.DoubleCheck
import ru.quarevio.SearchAdapterModule
import ru.quarevio.SearchResultsAdapter
import ru.quarevio.SuggestContext
import ru.quarevio.SuggestItem
import ru.quarevio.TagItem
import ru.quarevio.TagModel
import ru.quarevio.TaggedSuggestClickListener
import ru.quarevio.TaggedSuggestModule
import ru.quarevio.android.wizard.impl.taggedsuggest.presentation.TaggedSuggestPresenter
import ru.quarevio.TaggedSuggestPresenterFactory
import ru.quarevio.TaggedSuggestCallback
import ru.quarevio.android.wizard.impl.taggedsuggest.view.TaggedSuggestView
import ru.quarevio.ViewUtils
import ru.quarevio.WizardApplicationDependencies
import ru.quarevio.android.wizard.impl.tags.TagsAdapter
import ru.quarevio.client.R
import java.util.TreeSet

class TaggedSuggestFragment : BaseFragment<TaggedSuggestPresenter>(), TaggedSuggestView {

    companion object {
        /**
         * Fully qualified class name, returned by getFragmentTag.
         */
        val TAG: String = TaggedSuggestFragment::class.java.name
    }

    override fun getFragmentTag(): String = TAG

    /**
     * Non-null only between onCreateView and destroyView. Every binding!! access below throws
     * outside that window.
     */
    private var binding: FragmentTaggedSuggestBinding? = null

    override lateinit var presenter: TaggedSuggestPresenter

    /**
     * Assigned in attachDependencies, so any use before onCreate throws
     * UninitializedPropertyAccessException; its items list is edited directly by the view methods
     * below.
     */
    internal lateinit var adapter: WizardTaggedSuggestAdapter

    /**
     * Assigned together with adapter in attachDependencies; onViewCreated sets its selection
     * listener and onSearchResults feeds it.
     */
    lateinit var searchResultsAdapter: SearchResultsAdapter

    /**
     * Set by onHeaderClick and consumed by the header scroll listener once scrolling goes idle, so
     * only scrolls started from a header click mark the input item.
     */
    private var pendingScrollToEnd = false
    /**
     * Created with the fragment rather than the view, so it outlives view recreation;
     * onViewCreated attaches the presenter and swaps it into the variants list each time.
     */
    private val tagsAdapter = TagsAdapter()

    override fun updateSearchResults(isEnabled: Boolean) {
        val adapter = adapter
        val item = run {
            var result: SearchInputItem? = null
            for (i in adapter.items) {
                if (i is SearchInputItem) {
                    result = i
                    break
                }
            }
            result
        }
        // Enables or disables the first SearchInputItem and rebinds it. This is a no-op when there is none.
        item?.also { i -> i.searchEnabled = isEnabled; adapter.notifyItemChanged(adapter.items.indexOf(i)) }
    }


    /**
     * Inserts before the current last item, which keeps that item last: with three items,
     * lastIndex is 2, the tag lands at 2 and the old last item moves to 3. An empty list gives
     * lastIndex -1 and add throws.
     */
    override fun addItem(item: TagItem) {
        val adapter = adapter
        val lastIndex: Int = adapter.items.size - 1
        adapter.items.add(lastIndex, item)
        adapter.notifyItemInserted(lastIndex)
        // Passes itemCount, one past the last index, to ask for a scroll toward the end.
        binding!!.taggedSuggestRvHeader.smoothScrollToPosition(adapter.itemCount)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        // attachToParent is false because the fragment machinery adds the returned root to the
        // container itself.
        val binding = FragmentTaggedSuggestBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so presenter and both adapters are assigned before the base
        // class's onCreate runs.
        attachDependencies(null)
        super.onCreate(savedInstanceState)
    }

    fun attachDependencies(state: Parcelable?) {
        // The host activity doubles as the router passed into the module, and the cast further
        // down depends on this check.
        if (activity !is TaggedSuggestCallback) {
            throw IllegalStateException("Parent activity should be an instance of TaggedSuggestRouter")
        }
        val arguments = arguments
        val context: SuggestContext? = arguments?.getParcelable("arg_suggest_context")
        val preChosen: ArrayList<SuggestItem>? = arguments?.getParcelableArrayList<SuggestItem>(
            "arg_pre_chosen_items"
        )

        // Looks for the wizard dependencies in the parent fragments, then in the activity and the application
        var dependencies: WizardApplicationDependencies?
        var fragment: Fragment? = parentFragment
        // The nearest ancestor fragment that provides the dependencies wins over any farther one
        // and over the activity; the activity is only asked after the parent chain runs out, and
        // the application only when the activity has none.
        while (true) {
            if (fragment == null) {
                val activity = activity
                dependencies = if (activity is DependencyProvider &&
                    activity.dependencies.containsKey(WizardApplicationDependencies::class.java)
                ) {
                    CastUtils.getDependency(
                        activity, WizardApplicationDependencies::class.java,
                        "null cannot be cast to non-null type ru.quarevio.android.wizard.api.WizardApplicationDependencies"
                    ) as WizardApplicationDependencies
                } else {
                    null
                }
                // Reached only after every parent fragment was checked; if neither the activity
                // nor the application holds the key, the throw stops creation.
                if (dependencies == null) {
                    val application = this.activity?.application
                    if (application is DependencyProvider &&
                        application.dependencies.containsKey(WizardApplicationDependencies::class.java)
                    ) {
                        dependencies = CastUtils.getDependency(
                            application, WizardApplicationDependencies::class.java,
                            "null cannot be cast to non-null type ru.quarevio.android.wizard.api.WizardApplicationDependencies"
                        ) as WizardApplicationDependencies
                    }
                    if (dependencies == null) {
                        throw IllegalStateException(
                            "Can not find suitable dagger provider for " + this
                        )
                    }
                }
                break
            }
            dependencies = if (fragment is DependencyProvider &&
                fragment.dependencies.containsKey(WizardApplicationDependencies::class.java)
            ) {
                CastUtils.getDependency(
                    fragment, WizardApplicationDependencies::class.java,
                    "null cannot be cast to non-null type ru.quarevio.android.wizard.api.WizardApplicationDependencies"
                ) as WizardApplicationDependencies
            } else {
                null
            }
            if (dependencies != null) {
                // Breaks with dependencies set, so the non-null assertion at the graph build
                // cannot fail on this path.
                break
            }
            fragment = fragment.parentFragment
        }

        val router = activity as TaggedSuggestCallback
        // Missing arguments or a missing list both give an empty list, so the module always gets a
        // non-null list.
        val preChosenItems = preChosen.orEmpty().toList()
        val module = TaggedSuggestModule(this, router, context, preChosenItems)
        // DoubleCheck.provider memoizes, so each wrapped provider yields a single instance for
        // this graph; the plain factories for source, storage, api and wizard dependency are not
        // wrapped here.
        val navigatorProvider = DoubleCheck.provider(PresetNavigatorFactory(module, 0))
        val suggestDataProvider = DoubleCheck.provider(ProvideSuggestDataFactory(module, 0))
        // The interactor needs the presenter and the presenter needs the interactor. The delegate
        // is handed to the interactor factory first and filled by setDelegate afterwards, which
        // must happen before presenterDelegate.get() is called.
        val presenterDelegate = DelegateFactory<TaggedSuggestPresenter>()
        val sourceProvider = ProvideSourceFactory(dependencies!!)
        val storageProvider = ProvideStorageFactory(dependencies)
        val interactorProvider = DoubleCheck.provider(
            ProvideInteractorFactory(presenterDelegate, sourceProvider, storageProvider)
        )
        val suggestViewProvider = DoubleCheck.provider(ProvideSuggestViewFactory(module, 0))
        val moduleDataProvider = DoubleCheck.provider(PresenterFactory(module, 0))
        val apiProvider = ProvideApiFactory(dependencies)
        val wizardDependencyProvider = ProvideWizardDependencyFactory(dependencies)
        DelegateFactory.setDelegate(
            presenterDelegate,
            DoubleCheck.provider(
                TaggedSuggestPresenterFactory(
                    navigatorProvider, suggestDataProvider, interactorProvider, suggestViewProvider,
                    moduleDataProvider, apiProvider, wizardDependencyProvider, 0
                )
            )
        )
        val adapterProvider = DoubleCheck.provider(AdapterModule.InstanceHolder.INSTANCE)
        val searchResultsAdapterProvider = DoubleCheck.provider(SearchAdapterModule.InstanceHolder.INSTANCE)
        // Calling get is what first builds the presenter and, through it, the interactor that
        // holds the delegate.
        presenter = presenterDelegate.get()
        // Both adapters come from shared module instance holders and are cast to the concrete
        // types this fragment uses.
        adapter = adapterProvider.get() as WizardTaggedSuggestAdapter
        searchResultsAdapter = searchResultsAdapterProvider.get() as SearchResultsAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.taggedSuggestClose.setOnClickListener(OnClickWrapper(this, 1))
        adapter.apply {
            // Search submit, text changes, backspace on an empty field, input taps and tag actions
            // all go to the presenter or to onHeaderClick.
            onSubmitListener = presenter::onSearch
            onTextChanged = presenter::onQueryChanged
            onBackspaceOnEmpty = presenter::onInputToggle
            onInputClick = this@TaggedSuggestFragment::onHeaderClick
            tagListener = object : WizardTaggedSuggestAdapter.TagActionListener {

                override fun onTagClicked(tag: TagItem) {
                    this@TaggedSuggestFragment.onHeaderClick()
                }

                // Only removal reaches the presenter; a plain tag click is handled like a tap on
                // the header.
                override fun onTagRemoveRequested(item: TagItem) {
                    presenter.onItemRemoved(item)
                }
            }
        }

        binding!!.taggedSuggestRvHeader.apply {
            val context = binding!!.taggedSuggestRvHeader.context
            // Row direction with wrap lays chips left to right and breaks onto new lines, so the
            // search input flows after the last tag.
            val layoutManager = FlexboxLayoutManager(context).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
            }
            this@apply.adapter = this@TaggedSuggestFragment.adapter
            this@apply.layoutManager = layoutManager
            // With no item animator, inserts, removals and rebinds from the view methods show up
            // without animation.
            this@apply.itemAnimator = null
            setOnContainerClickListener(this@TaggedSuggestFragment::onHeaderClick)
            // The three dimensions give the default, bottom and search item padding used by the
            // decoration.
            addItemDecoration(
                HeaderItemDecoration(
                    ViewUtils.getDimension(this@apply,
                        R.dimen.wizard_tagged_suggest_header_default_padding
                    ),
                    ViewUtils.getDimension(this@apply,
                        R.dimen.wizard_tagged_suggest_header_bottom_padding
                    ),
                    ViewUtils.getDimension(this@apply,
                        R.dimen.wizard_tagged_suggest_header_search_item_padding
                    )
                )
            )
            DividerUtils.addDivider(this@apply,
                R.drawable.bg_wizard_variant_tags_divider
            )
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // pendingScrollToEnd is set by a header click. Once that smooth scroll
                    // settles, the loading item is marked as scrolled to the end and rebound. The
                    // flag is cleared even when no SearchInputItem exists.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingScrollToEnd) {
                        val adapter = this@TaggedSuggestFragment.adapter
                        val item = run {
                            var result: SearchInputItem? = null
                            for (i in adapter.items) {
                                if (i is SearchInputItem) {
                                    result = i
                                    break
                                }
                            }
                            result
                        }
                        item?.run {
                            isScrolledToEnd = true
                            adapter.notifyItemChanged(adapter.items.indexOf(item))
                        }
                        pendingScrollToEnd = false
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Uses the header's own FlexboxLayoutManager, captured above. Example: with 5
                    // items and last visible position 3, any vertical scroll counts as not at the
                    // end.
                    val isNotLast =
                        layoutManager.findLastVisibleItemPosition() != this@TaggedSuggestFragment.adapter.itemCount - 1
                    // Checking dy skips the zero-delta onScrolled call RecyclerView makes after a
                    // layout pass, so only real movement away from the end calls onClear.
                    if (dy != 0 && isNotLast) {
                        presenter.onClear()
                    }
                }
            })
        }
        // Choosing a search result hands it to presenter.onItemClicked.
        searchResultsAdapter.listener = object : SearchResultsAdapter.OnResultSelectedListener {
            override fun onResultSelected(item: SuggestItem) {
                presenter.onItemClicked(item)
            }
        }
        tagsAdapter.attachListener(presenter)
        binding!!.apply {
            taggedSuggestTagsVariant.apply {
                val context = taggedSuggestTagsVariant.context
                val layoutManager = FlexboxLayoutManager(context).apply {
                    flexWrap = FlexWrap.WRAP
                    flexDirection = FlexDirection.ROW
                }
                this.layoutManager = layoutManager
                DividerUtils.addDivider(this, R.drawable.bg_wizard_variant_tags_divider)
                // swapAdapter with false drops the recycled views from any earlier adapter instead
                // of reusing them.
                swapAdapter(tagsAdapter, false)
            }
            taggedSuggestRvResults.apply {
                this.layoutManager = LinearLayoutManager(taggedSuggestRvResults.context)
                this.adapter = searchResultsAdapter
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Unlike the header list, any vertical movement of the results calls
                        // onClear, with no end-of-list check.
                        if (dy != 0) {
                            presenter.onClear()
                        }
                    }
                })
            }
            taggedSuggestBtnDone.setOnClickListener(TaggedSuggestClickListener(this@TaggedSuggestFragment, 0))
        }
        // The answers given before are chosen once, when the screen is first made; a restore brings its own.
        if (savedInstanceState == null) presenter.onInitialLoad()
    }

    override fun updateTags(items: List<TagModel>) {
        // Passes the list straight to the tags adapter; this fragment does not filter or copy it.
        TagsAdapter.setItems(tagsAdapter, items)
    }

    /**
     * position must be a valid index into the header list, or removeAt throws.
     */
    override fun removeItem(position: Int) {
        val adapter = adapter
        adapter.items.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    /**
     * Replaces the whole header list and rebinds everything, then scrolls to the end in the same
     * way as addItem.
     */
    override fun setItems(items: List<HeaderItem>) {
        val adapter = adapter
        adapter.items.clear()
        adapter.items.addAll(items)
        adapter.notifyDataSetChanged()
        binding!!.taggedSuggestRvHeader.smoothScrollToPosition(adapter.itemCount)
    }

    override fun hideLoading() {
        // Only hides the Done button, with no animation; the next showButton call will play its
        // slide-in again.
        binding!!.taggedSuggestBtnDone.visibility = View.GONE
    }

    /**
     * The text always updates, but the slide-in plays only when the button is not already visible,
     * so repeated calls while shown just relabel it.
     */
    override fun showButton(text: String) {
        binding!!.taggedSuggestBtnDone.text = text
        if (binding!!.taggedSuggestBtnDone.visibility == View.VISIBLE) return
        val animation = AnimationUtils.loadAnimation(context,
            R.anim.translate_bottom_in
        )
        // Sets the duration to 150 ms, replacing whatever the animation resource declares.
        animation.duration = 150
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Visibility changes at the start of the animation, so the button appears as the
                // slide begins.
                binding!!.taggedSuggestBtnDone.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        binding!!.taggedSuggestBtnDone.startAnimation(animation)
    }

    override fun updateLoading(item: SearchInputItem) {
        val adapter = adapter
        // Only the first SearchInputItem is updated. Without one, this call does nothing.
        val loadingItem = adapter.items.firstOrNull { it is SearchInputItem } as? SearchInputItem
        loadingItem?.let {
            // The bottom arrow shows only while the header holds no TagItem at all.
            it.isShowBottomArrow = adapter.items.none { it is TagItem }
            // Only text and the scroll flag are copied from the argument; the argument itself
            // never enters the adapter's list.
            it.text = item.text
            it.isNeedToScrollToBottom = item.isNeedToScrollToBottom
            adapter.notifyItemChanged(adapter.items.indexOf(loadingItem))
        }
    }

    override fun showSuggest(item: SuggestItem) {
        searchResultsAdapter.update(item)
    }

    /**
     * Hides the error text on every call; showError calls this first and then shows the error
     * again, so that order must stay.
     */
    override fun onSearchResults(items: List<SuggestItem>, itemsToRemove: List<SuggestItem>) {
        binding!!.taggedSuggestTvEmptyError.visibility = View.GONE
        val searchResultsAdapter = searchResultsAdapter
        val comparator = searchResultsAdapter.comparator
        // Membership in the set follows the adapter's comparator, not equals, so entries that
        // compare as equal count as one.
        val duplicates = TreeSet(comparator)
        itemsToRemove.toCollection(duplicates)
        searchResultsAdapter.setItems(items, duplicates, false)
        // The variants panel and the spacer show only when there are no results, for example after
        // showEmptyResults.
        binding!!.taggedSuggestTagsVariant.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        binding!!.taggedSuggestSpace.visibility =
            if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showEmptyResults() {
        onSearchResults(emptyList(), emptyList())
    }

    override fun showError(message: String) {
        // Clears the results and the empty-state layout before putting up the message.
        onSearchResults(emptyList(), emptyList())
        binding!!.taggedSuggestTvEmptyError.visibility = View.VISIBLE
        binding!!.taggedSuggestTvEmptyError.text = message
        binding!!.taggedSuggestTagsVariant.visibility = View.VISIBLE
    }

    /**
     * Only drops the binding; the adapters, presenter and tagsAdapter are kept for the next view.
     */
    override fun destroyView() {
        binding = null
    }

    /** Back applies the choice (the host's back comes here). */
    fun onBackPressed() = presenter.onBackPressed()

    override fun setInputCollapsed(collapsed: Boolean) {
        val item = adapter.items.firstOrNull { it is SearchInputItem } as? SearchInputItem ?: return
        item.collapsed = collapsed
        adapter.notifyItemChanged(adapter.items.indexOf(item))
    }

    override fun clearInput() {
        val item = adapter.items.firstOrNull { it is SearchInputItem } as? SearchInputItem ?: return
        item.clearRequested = true
        adapter.notifyItemChanged(adapter.items.indexOf(item))
    }

    /**
     * Inverts the flag: setLoading(true) disables search on the input item and setLoading(false)
     * enables it again.
     */
    override fun setLoading(loading: Boolean) = updateSearchResults(!loading)

    override fun hideKeyboard() = clearFocus()

    private fun onHeaderClick() {
        // The flag is set before the scroll starts, so the idle state reached when this scroll
        // finishes is the one the header listener acts on.
        pendingScrollToEnd = true
        binding!!.taggedSuggestRvHeader.smoothScrollToPosition(adapter.itemCount)
    }
}
