/*
 * Runs the tag search screen: a wrapping header of chosen tags plus a search input item, a results
 * list, a suggestion tag strip, an empty-state message and an apply button. The presenter drives
 * the screen through the TaggedSuggestView methods. User actions from both adapters, the header,
 * the tag strip and the done button go back to presenter callbacks wired in onViewCreated.
 * injectDependencies runs in onCreate before super, so presenter and adapters are set before the
 * base class or any view code reads them. A header tap sets scrollToEndPending, and the header's
 * scroll listener uses it once scrolling stops to focus the search input.
 */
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
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import java.util.TreeSet
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.IconCache
import ru.quarevio.TaggedSearchListItem
import ru.quarevio.Presenter as PresenterContract
import ru.quarevio.ResultsAdapter
import ru.quarevio.SearchInputListItem
import ru.quarevio.SelectedTag
import ru.quarevio.LegacySuggestContext
import ru.quarevio.LegacySuggestItem
import ru.quarevio.TaggedSuggestRouter
import ru.quarevio.TaggedSuggestView
import ru.quarevio.LegacyViewUtils
import ru.quarevio.WizardComponentHolder
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.android.view.LoadButtonView
import ru.quarevio.android.view.util.findFragmentView
import ru.quarevio.android.wizardold.views.tags.WizardTagsView
import ru.quarevio.android.wizardold.suggest.domain.SuggestInteractor
import ru.quarevio.android.wizardold.taggedsuggest.module.presentation.TaggedSuggestPresenter
import ru.quarevio.client.R

class TaggedSuggestFragment : LegacyPresenterFragment(), TaggedSuggestView {

    /**
     * Set by onHeaderClick and cleared by the header scroll listener at the next idle state, which
     * is when the input is asked to take focus.
     */
    private var scrollToEndPending = false

    private val backButtonView: View by findFragmentView(R.id.fragment_tagged_suggest_iv_back_button)
    private val headerRecyclerView: HeaderRecyclerView by findFragmentView(R.id.fragment_tagged_suggest_rv_header)
    private val wizardTagsView: WizardTagsView by findFragmentView(R.id.fragment_tagged_suggest_v_wizard_tags)
    private val resultsRecyclerView: RecyclerView by findFragmentView(R.id.fragment_tagged_suggest_rv_results)
    private val doneButtonView: LoadButtonView by findFragmentView(R.id.fragment_tagged_suggest_btn_done)
    private val emptyErrorView: CustomTextView by findFragmentView(R.id.fragment_tagged_suggest_tv_empty_error)

    /**
     * Replaces the adapter's own list in place and does a full rebind, then scrolls the header
     * toward its end.
     */
    override fun setItems(items: List<TaggedSearchListItem>) {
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

    /**
     * Only the first SearchInputListItem is changed, in place, and only its position is rebound.
     * With no such item this does nothing.
     */
    override fun updateSelectedItem(selectedItemUiModel: SearchInputListItem) {
        adapter.let {
            it.items.firstOrNull { item -> item is SearchInputListItem }
                ?.let { selectedItem ->
                    selectedItem as SearchInputListItem
                    selectedItem.let { current ->
                        current.hint = selectedItemUiModel.hint
                        current.shouldClearText = selectedItemUiModel.shouldClearText
                    }
                    it.notifyItemChanged(it.items.indexOf(selectedItem))
                }
        }
    }

    /**
     * Follows the same lookup as updateSelectedItem and changes only the editable flag.
     */
    override fun setSelectedItemEnabled(isEnabled: Boolean) {
        adapter.let {
            it.items.firstOrNull { item -> item is SearchInputListItem }
                ?.let { selectedItem ->
                    selectedItem as SearchInputListItem
                    selectedItem.let { current ->
                        current.isEditable = isEnabled
                    }
                    it.notifyItemChanged(it.items.indexOf(selectedItem))
                }
        }
    }

    override fun clearResults() {
        updateResults(emptyList(), emptyList())
    }

    /**
     * updateResults hides the error view, so the message is shown after it runs. Both lists are
     * empty at that point, so updateResults has already shown the tag strip.
     */
    override fun showEmptyMessage(message: String?) {
        updateResults(emptyList(), emptyList())
        LegacyViewUtils.setVisible(emptyErrorView, true)
        emptyErrorView.text = message
        LegacyViewUtils.setVisible(wizardTagsView, true)
    }

    /**
     * Results are copied into a TreeSet ordered by the adapter's comparator. They arrive sorted,
     * and when two results compare equal only the first one added is kept.
     */
    override fun updateResults(tags: List<LegacySuggestItem>, results: List<LegacySuggestItem>) {
        LegacyViewUtils.setVisible(emptyErrorView, false)
        resultsAdapter.submitItems(
            tags,
            TreeSet(resultsAdapter.comparator).apply {
                addAll(results)
            },
            false
        )
        // The suggestion strip is shown only when there are no tag suggestions.
        LegacyViewUtils.setVisible(wizardTagsView, tags.isEmpty())
    }

    override fun setTags2(tags: List<LegacySuggestItem>) {
        wizardTagsView.setTags(tags)
    }

    override fun showApplyCount(count: Int) {
        // Count 0 gives just the apply label. Count 3 gives the label followed by " (3)".
        doneButtonView.setText(getString(R.string.apply) + if (count == 0) "" else " ($count)")
        // The slide-in runs only when the button is not already visible, so later count changes
        // only update the text. The button becomes visible when the animation starts.
        if (doneButtonView.visibility != View.VISIBLE) {
            AnimationUtils.loadAnimation(context, R.anim.translate_bottom_in).also { anim ->
                anim.duration = 150
                anim.setAnimationListener(
                    object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            LegacyViewUtils.setVisible(doneButtonView, true)
                        }

                        override fun onAnimationEnd(animation: Animation) {}
                        override fun onAnimationRepeat(animation: Animation) {}
                    }
                )
            }.also { doneButtonView.startAnimation(it) }
        }
    }

    override fun hideApplyButton() {
        LegacyViewUtils.setVisible(doneButtonView, false)
    }

    override fun ignoreEvent() {}

    override fun providePresenter(): PresenterContract = presenter

    override fun onResultClicked(tag: LegacySuggestItem) {
        resultsAdapter.onAddItemButtonClicked(tag)
    }

    /**
     * position must be a valid index in the adapter's list, or removeAt throws
     * IndexOutOfBoundsException.
     */
    override fun removeItem(position: Int) {
        adapter.items.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?) =
        inflater.inflate(R.layout.fragment_tagged_suggest_old, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButtonView.setOnClickListener { onBackPressed() }
        // Search input events from the header adapter go straight to the presenter. Taps on the
        // input or on a tag scroll the header to its end through onHeaderClick.
        adapter.onSearchSubmitted = presenter::onSearchSubmitted
        adapter.onQueryChanged = presenter::onQueryChanged
        adapter.onBackspaceOnEmpty = presenter::handleBack
        adapter.onSearchInputClick = ::onHeaderClick
        adapter.tagListener = object : WizardTaggedSuggestAdapter.TagActionListener {
            override fun onTagSelected(tag: SelectedTag) = onHeaderClick()
            override fun onTagDeleted(tag: SelectedTag) = presenter.onTagRemoved(tag)
        }
        headerRecyclerView.onContainerClickListener = ::onHeaderClick
        // Row direction with wrapping lets tags flow onto new lines. HeaderRecyclerView limits how
        // tall those lines can grow.
        layoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
        }
        // Without an item animator, notifyItemChanged and notifyItemRemoved apply at once, with no
        // change animation.
        headerRecyclerView.itemAnimator = null
        // Both orientations use the same drawable, so divider lines are drawn beside and below
        // each tag.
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
                    // When a header-click scroll settles, the input item is marked to request
                    // focus and only that item is rebound. The flag is cleared even when no input
                    // item exists.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollToEndPending) {
                        val tagsAdapter = this@TaggedSuggestFragment.adapter
                        tagsAdapter.items
                            .firstOrNull { it is SearchInputListItem }
                            ?.let { item ->
                                item as SearchInputListItem
                                with(item) {
                                    shouldRequestFocus = true
                                }
                                tagsAdapter.notifyItemChanged(tagsAdapter.items.indexOf(item))
                            }
                        scrollToEndPending = false
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Vertical scrolling hides the keyboard only while the last header item is not
                    // visible. Scrolling with the last item on screen leaves the keyboard open.
                    if (dy != 0 &&
                        this@TaggedSuggestFragment.layoutManager.findLastVisibleItemPosition() !=
                        this@TaggedSuggestFragment.adapter.itemCount - 1
                    ) {
                        presenter.onHideKeyboard()
                    }
                }
            })
        }
        resultsAdapter.onItemClickListener = object : ResultsAdapter.OnItemClickListener {
            override fun onItemClick(item: LegacySuggestItem) {
                presenter.onItemToggled(item)
            }
        }
        wizardTagsView.tagItemClickListener = presenter::onTagSelected
        resultsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = resultsAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Any vertical scroll of the results hides the keyboard.
                    if (dy != 0) presenter.onHideKeyboard()
                }
            })
        }
        doneButtonView.setOnClickListener { presenter.onDoneClicked() }
        // Initial tags are loaded only on a fresh start, not when state is restored.
        if (savedInstanceState == null) presenter.loadInitialTags()
    }

    private fun onHeaderClick() {
        scrollToEndPending = true
        headerRecyclerView.smoothScrollToPosition(adapter.itemCount)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        injectDependencies()
        super.onCreate(savedInstanceState)
    }

    /** The back arrow and the host's Back return the chosen tags. */
    fun onBackPressed() = presenter.onBackPressed()

    fun injectDependencies() {
        // Throws IllegalStateException when the host activity cannot act as the router the
        // presenter needs.
        check(activity is TaggedSuggestRouter) { "Parent activity should be an instance of TaggedSuggestRouter" }
        val arguments = arguments
        val searchContext: LegacySuggestContext? = arguments?.getParcelable("arg_suggest_context")
        val preChosenTags: List<LegacySuggestItem>? = arguments?.getParcelableArrayList("arg_pre_chosen_items")
        // Throws when the shared component has not been set.
        val component = WizardComponentHolder.component ?: error("Start the old wizard through OldWizard.start")

        // The interactor reports to the presenter, which is made after it.
        val interactor = SuggestInteractor({ presenter }, component.requestClient, IconCache(), component.mapSuggestCallback())
        // Until this assignment, the lambda's read of the lateinit presenter would throw, so the
        // interactor must not report while it is being built.
        this.presenter = TaggedSuggestPresenter(
            this,
            activity as TaggedSuggestRouter,
            interactor,
            checkNotNull(searchContext) { "No arg_suggest_context" },
            preChosenTags.orEmpty().toList(),
            component.errorHandler(),
            AndroidResourceProvider(requireContext())
        )
        // The header adapter gets its own IconCache, separate from the interactor's.
        this.adapter = WizardTaggedSuggestAdapter(IconCache())
        this.resultsAdapter = ResultsAdapter()
    }

    fun getTagName(): String = TAG

    companion object {
        val TAG = TaggedSuggestFragment::class.java.name
    }

    /**
     * All three are set in injectDependencies, so reading any of them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: TaggedSuggestPresenter
    private lateinit var adapter: WizardTaggedSuggestAdapter
    private lateinit var resultsAdapter: ResultsAdapter

    /**
     * Set in onViewCreated. The header's onScrolled check reads this same instance to find the
     * last visible item.
     */
    private lateinit var layoutManager: FlexboxLayoutManager
}
