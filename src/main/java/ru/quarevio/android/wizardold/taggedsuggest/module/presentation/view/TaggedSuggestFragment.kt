package ru.quarevio.android.wizardold.taggedsuggest.module.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import java.util.TreeSet
import ru.quarevio.AppComponent2
import ru.quarevio.BaseFragment3
import ru.quarevio.CollectionUtils
import ru.quarevio.FragmentModule
import ru.quarevio.ListItem3
import ru.quarevio.PresenterContract
import ru.quarevio.ResultsAdapter
import ru.quarevio.SearchInputListItem
import ru.quarevio.SelectedTag
import ru.quarevio.SuggestContext2
import ru.quarevio.SuggestItem3
import ru.quarevio.SuggestMapper
import ru.quarevio.TaggedSuggestPresenter
import ru.quarevio.TaggedSuggestRouter
import ru.quarevio.TaggedSuggestView
import ru.quarevio.ViewActions
import ru.quarevio.ViewUtils3
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.android.view.LoadButtonView
import ru.quarevio.android.view.util.findFragmentView
import ru.quarevio.android.wizardold.views.tags.WizardTagsView
import ru.quarevio.client.R
import ru.quarevio.DelegateFactory
import ru.quarevio.DoubleCheck
import ru.quarevio.PresetNavigatorFactory
import ru.quarevio.PresetInteractorFactory
import ru.quarevio.PresenterFactory2
import ru.quarevio.ProvideSuggestViewFactory
import ru.quarevio.SearchInteractor
import ru.quarevio.SearchRepository
import ru.quarevio.SuggestInteractor2
import ru.quarevio.TagInteractor
import ru.quarevio.TagSearchInteractor
import ru.quarevio.TagSource
import ru.quarevio.ResultsInteractor
import ru.quarevio.AdapterProvider

class TaggedSuggestFragment : BaseFragment3(), TaggedSuggestView {

    private var scrollToEndPending = false

    private val backButtonView: View by findFragmentView(R.id.fragment_tagged_suggest_iv_back_button)
    private val headerRecyclerView: HeaderRecyclerView by findFragmentView(R.id.fragment_tagged_suggest_rv_header)
    private val wizardTagsView: WizardTagsView by findFragmentView(R.id.fragment_tagged_suggest_v_wizard_tags)
    private val resultsRecyclerView: RecyclerView by findFragmentView(R.id.fragment_tagged_suggest_rv_results)
    private val doneButtonView: LoadButtonView by findFragmentView(R.id.fragment_tagged_suggest_btn_done)
    private val emptyErrorView: CustomTextView by findFragmentView(R.id.fragment_tagged_suggest_tv_empty_error)

    override fun setItems(items: List<ListItem3>) {
        adapter.items.apply {
            clear()
            addAll(items)
        }
        adapter.notifyDataSetChanged()
        headerRecyclerView.smoothScrollToPosition(adapter.itemCount)
    }

    override fun addItem(item: SelectedTag) {
        adapter.addItem(item, false)
        headerRecyclerView.smoothScrollToPosition(adapter.itemCount)
    }

    override fun updateSelectedItem(selectedItemUiModel: SearchInputListItem) {
        adapter.let {
            // Only the first SearchInputListItem is updated. If there is none, nothing changes.
            it.items.firstOrNull { item -> item is SearchInputListItem }
                ?.let { selectedItem ->
                    selectedItem as SearchInputListItem
                    selectedItem.let { current ->
                        current.text = selectedItemUiModel.text
                        current.result = selectedItemUiModel.result
                    }
                    it.notifyItemChanged(it.items.indexOf(selectedItem))
                }
        }
    }

    override fun setSelectedItemEnabled(isEnabled: Boolean) {
        adapter.let {
            it.items.firstOrNull { item -> item is SearchInputListItem }
                ?.let { selectedItem ->
                    selectedItem as SearchInputListItem
                    selectedItem.let { current ->
                        current.isEnabled = isEnabled
                    }
                    it.notifyItemChanged(it.items.indexOf(selectedItem))
                }
        }
    }

    override fun clearResults() {
        updateResults(emptyList(), emptyList())
    }

    /**
     * Results are cleared first because updateResults hides the empty view. The empty view and tag
     * view are shown afterwards, so they stay visible.
     */
    override fun showEmptyMessage(message: String?) {
        updateResults(emptyList(), emptyList())
        ViewUtils3.setVisible(emptyErrorView, true)
        emptyErrorView.text = message
        ViewUtils3.setVisible(wizardTagsView, true)
    }

    override fun updateResults(tags: List<SuggestItem3>, results: List<SuggestItem3>) {
        ViewUtils3.setVisible(emptyErrorView, false)
        resultsAdapter.submitItems(
            tags,
            TreeSet(resultsAdapter.comparator).apply {
                addAll(results)
            },
            false
        )
        // The tag view is shown only when there are no tag suggestions.
        ViewUtils3.setVisible(wizardTagsView, tags.isEmpty())
    }

    override fun setTags2(tags: List<SuggestItem3>) {
        wizardTagsView.tags = tags
    }

    override fun showApplyCount(count: Int) {
        // With count 3 the label is the apply string plus " (3)". With count 0 it is the apply
        // string alone.
        doneButtonView.text = getString(R.string.apply) + if (count == 0) "" else " ($count)"
        // Animates only when the button is hidden, so repeated count updates just relabel it.
        // Visibility is switched at animation start so the button appears as it slides in.
        if (doneButtonView.visibility != View.VISIBLE) {
            AnimationUtils.loadAnimation(context, R.anim.translate_bottom_in).also { anim ->
                anim.duration = 150
                anim.setAnimationListener(
                    object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            ViewUtils3.setVisible(doneButtonView, true)
                        }

                        override fun onAnimationEnd(animation: Animation) {}
                        override fun onAnimationRepeat(animation: Animation) {}
                    }
                )
            }.also { doneButtonView.startAnimation(it) }
        }
    }

    override fun hideApplyButton() {
        ViewUtils3.setVisible(doneButtonView, false)
    }

    override fun ignoreEvent() {}

    override fun providePresenter(): PresenterContract = presenter

    override fun onResultClicked(tag: SuggestItem3) {
        resultsAdapter.onAddItemButtonClicked(tag)
    }

    override fun removeItem(position: Int) {
        // removeAt throws if position is outside the item list. The notify call uses the same
        // index, keeping the adapter in step with the list.
        adapter.items.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?) =
        inflater.inflate(R.layout.fragment_tagged_suggest_old, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButtonView.setOnClickListener { onBackPressed() }
        adapter.onSearchSubmitted = presenter::onSearchButtonClicked
        adapter.onQueryChanged = presenter::onSearchValueChanged
        adapter.onBackspaceOnEmpty = presenter::onRemoveButtonClicked
        adapter.onSearchInputClick = ::onHeaderClick
        adapter.tagActionListener = object : WizardTaggedSuggestAdapter.TagActionListener {
            override fun onTagSelected(tag: SelectedTag) = onHeaderClick()
            override fun onTagDeleted(tag: SelectedTag) = presenter.onSelectedTagRemoved(tag)
        }
        headerRecyclerView.onContainerClickListener = ::onHeaderClick
        // Kept in a field because the header scroll listener queries findLastVisibleItemPosition
        // on it.
        layoutManager = FlexboxLayoutManager(context).apply {
            v(0)
            w()
        }
        // Without an animator, notifyItemChanged on the search input rebinds it without a change
        // animation.
        headerRecyclerView.itemAnimator = null
        val horizontalDivider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
            setDrawable(
                ContextCompat.getDrawable(context!!, R.drawable.bg_wizard_tags_divider)!!
            )
        }
        val verticalDivider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(
                ContextCompat.getDrawable(context!!, R.drawable.bg_wizard_tags_divider)!!
            )
        }
        headerRecyclerView.apply {
            adapter = this@TaggedSuggestFragment.adapter
            layoutManager = this@TaggedSuggestFragment.layoutManager
            addItemDecoration(horizontalDivider)
            addItemDecoration(verticalDivider)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // scrollToEndPending is set by onHeaderClick. Focus is requested only once the
                    // scroll to the end settles, then the flag is cleared so later idle states
                    // don't refocus the input.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollToEndPending) {
                        val tagsAdapter = this@TaggedSuggestFragment.adapter
                        tagsAdapter.items
                            .firstOrNull { it is SearchInputListItem }
                            ?.let { item ->
                                item as SearchInputListItem
                                with(item) {
                                    isAutoFocusRequested = true
                                }
                                tagsAdapter.notifyItemChanged(tagsAdapter.items.indexOf(item))
                            }
                        scrollToEndPending = false
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // A vertical header scroll counts as a list scroll only while the last item is
                    // not visible. Scrolling that brings the final item into view doesn't notify
                    // the presenter.
                    if (dy != 0 &&
                        this@TaggedSuggestFragment.layoutManager.findLastVisibleItemPosition() !=
                        this@TaggedSuggestFragment.adapter.itemCount - 1
                    ) {
                        presenter.onListScrolled()
                    }
                }
            })
        }
        resultsAdapter.onItemClickListener = object : ResultsAdapter.OnItemClickListener {
            override fun onItemClick(item: SuggestItem3) {
                presenter.onResultItemClicked(item)
            }
        }
        wizardTagsView.setTagItemClickListener(presenter::onTagItemClicked)
        resultsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = resultsAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (dy != 0) presenter.onListScrolled()
                }
            })
        }
        doneButtonView.setOnClickListener { presenter.onApplyButtonClicked() }
    }

    private fun onHeaderClick() {
        // The flag is set before scrolling so that the idle state ending this scroll triggers the
        // focus request.
        scrollToEndPending = true
        headerRecyclerView.smoothScrollToPosition(adapter.itemCount)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun injectDependencies() {
        // The cast to TaggedSuggestRouter below depends on this check. A mismatched activity fails
        // here with IllegalStateException.
        check(activity is TaggedSuggestRouter) { "Parent activity should be an instance of TaggedSuggestRouter" }
        val arguments = arguments
        val searchContext: SuggestContext2? = arguments?.getParcelable("arg_suggest_context")
        val preChosenTags: List<SelectedTag>? = arguments?.getParcelableArrayList("arg_pre_chosen_items")

        val injector: AppComponent2 = ViewActions.appComponent!!
        val module = FragmentModule(
            this,
            activity as TaggedSuggestRouter,
            searchContext,
            CollectionUtils.toList(preChosenTags)
        )
        val searchRepository = DoubleCheck.provider(SearchRepository(module, 1))
        val presetNavigator = DoubleCheck.provider(PresetNavigatorFactory(module, 2))

        // SuggestInteractor2 receives this presenter provider before its delegate is set below.
        // presenter.get() must therefore come after setDelegate.
        val presenter: DelegateFactory<TaggedSuggestPresenter> = DelegateFactory()
        val searchInteractor = SearchInteractor(injector)
        val tagSearchInteractor = TagSearchInteractor(injector)
        val tagInteractor = TagInteractor(injector)
        val suggestInteractor2 = DoubleCheck.provider(
            SuggestInteractor2(
                presenter,
                searchInteractor,
                tagSearchInteractor,
                tagInteractor
            )
        )
        val tagSource = DoubleCheck.provider(TagSource(module, 1))
        val suggestViewFactory = DoubleCheck.provider(ProvideSuggestViewFactory(module, 2))
        val resultsInteractor = ResultsInteractor(injector)
        val suggestMapper = SuggestMapper(injector)
        DelegateFactory.setDelegate(
            presenter, DoubleCheck.provider(
                PresenterFactory2(
                    searchRepository,
                    presetNavigator,
                    suggestInteractor2,
                    tagSource,
                    suggestViewFactory,
                    resultsInteractor,
                    suggestMapper,
                    0
                )
            )
        )

        val adapter = DoubleCheck.provider(AdapterProvider(tagSearchInteractor, 1))
        val resultsAdapter = DoubleCheck.provider(PresetInteractorFactory(tagSearchInteractor, 0))

        // presenter, adapter and resultsAdapter are lateinit and are read in onViewCreated, so
        // this method must run before the view is set up.
        this.presenter = presenter.get()
        this.adapter = adapter.get()
        this.resultsAdapter = resultsAdapter.get()
    }

    override fun getTagName(): String = TAG

    companion object {
        val TAG = TaggedSuggestFragment::class.java.name
    }

    private lateinit var presenter: TaggedSuggestPresenter
    private lateinit var adapter: WizardTaggedSuggestAdapter
    private lateinit var resultsAdapter: ResultsAdapter

    private lateinit var layoutManager: FlexboxLayoutManager
}
