/*
 * Runs the old suggest screen as a LegacyPresenterFragment: onCreate takes the wizard component,
 * builds the interactor and a presenter whose router hands the final choice to the host activity,
 * and the presenter then drives the screen through the SuggestListView methods. The search bar is
 * the host activity's own toolbar layout, inflated into the screen; typing, search, clear, Apply
 * and row taps all go to the presenter. Views are held in nullable fields, so calls made before
 * the view exists change nothing.
 */
package ru.quarevio.android.wizardold.suggest.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.IconCache
import ru.quarevio.Presenter
import ru.quarevio.LegacySuggestContext
import ru.quarevio.LegacySuggestItem
import ru.quarevio.SuggestListView
import ru.quarevio.SuggestRouter
import ru.quarevio.SuggestView
import ru.quarevio.ViewUtils
import ru.quarevio.WizardComponentHolder
import ru.quarevio.android.wizardold.suggest.domain.SuggestInteractor
import ru.quarevio.android.wizardold.suggest.presentation.SuggestPresenter
import ru.quarevio.client.R

/**
 * The old suggest screen: the host's search bar (its toolbar layout), the items found for the
 * term, and Apply for a multiple choice. A SuggestPresenter over the wizard's SuggestInteractor
 * drives it; the host activity takes the result.
 */
class SuggestFragment : LegacyPresenterFragment(), SuggestListView {

    lateinit var presenter: SuggestPresenter
    private lateinit var interactor: SuggestInteractor
    private var search: EditText? = null
    private var clear: View? = null
    private var apply: Button? = null
    private var progress: ProgressBar? = null
    private var empty: TextView? = null
    private var list: RecyclerView? = null
    private val adapter = Adapter()

    /**
     * Returns the presenter, which onCreate assigns before calling the base onCreate.
     */
    override fun providePresenter(): Presenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        val component = WizardComponentHolder.component ?: error("Start the old wizard through OldWizard.start")
        val context = requireArguments().getParcelable<LegacySuggestContext>("arg_suggest_context") ?: error("No arg_suggest_context")
        val chosen = requireArguments().getParcelableArrayList<LegacySuggestItem>("arg_pre_chosen_items").orEmpty()
        // The interactor reads the presenter through a lambda, since the presenter is built on the
        // next lines with the interactor as an argument.
        interactor = SuggestInteractor({ presenter }, component.requestClient, IconCache(), component.mapSuggestCallback())
        // The host activity must implement this package's SuggestView; otherwise returning a
        // result throws ClassCastException.
        val router = SuggestRouter { questionId, items -> (requireActivity() as SuggestView).returnResult(questionId, items) }
        presenter = SuggestPresenter(this, router, interactor, context, chosen, component.errorHandler())
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The callback turns itself off before the presenter acts, so when back is
                // dispatched again below it goes to the next handler, or the default, rather than
                // looping here. A finishing activity gets no second dispatch; the callback stays
                // off, so a later back skips it.
                isEnabled = false
                presenter.onBackPressed()
                if (!requireActivity().isFinishing) requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_suggest_old, container, false).also { root ->
            val bar = root.findViewById<FrameLayout>(R.id.suggest_toolbar_container)
            // Attached at once to the toolbar container, so root.findViewById below also searches
            // this inflated toolbar.
            inflater.inflate((requireActivity() as SuggestView).toolbarLayout, bar, true)
            search = root.findViewById<EditText>(R.id.suggest_search).apply {
                // Every text change goes to the presenter, a null text as an empty term.
                ViewUtils.onTextChanged(this) { presenter.onTermChanged(it.orEmpty()) }
                setOnEditorActionListener { _, actionId, _ ->
                    (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) presenter.onTermSubmitted(text.toString()) }
                }
            }
            clear = root.findViewById<View>(R.id.suggest_clear).apply { setOnClickListener { presenter.onClear() } }
            apply = root.findViewById<Button>(R.id.suggest_apply).apply { setOnClickListener { presenter.onApplySelection() } }
            progress = root.findViewById(R.id.suggest_progress)
            empty = root.findViewById(R.id.suggest_empty)
            list = root.findViewById<RecyclerView>(R.id.suggest_list).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@SuggestFragment.adapter
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewAttached()
    }

    override fun onDestroy() {
        // The interactor lives as long as the fragment and is disposed with it, not with the view.
        interactor.dispose()
        super.onDestroy()
    }

    override fun hideApplyButton() {
        apply?.visibility = View.GONE
    }

    override fun showApplyButton(count: Int) {
        apply?.visibility = View.VISIBLE
        apply?.text = if (count > 0) getString(R.string.wold_suggest_apply_count, count) else getString(R.string.wold_suggest_apply)
    }

    override fun notifyItemChanged(item: LegacySuggestItem) {
        // The row is found by value, not identity, so an updated copy of an item redraws the row
        // with the same value.
        adapter.notifyItemChanged(adapter.items.indexOfFirst { it.value == item.value })
    }

    override fun setTerm(term: String) {
        search?.setText(term)
        // Leaves the cursor after the last character.
        search?.setSelection(term.length)
    }

    override fun setQueryText(text: String) {
        search?.hint = text
    }

    override fun clearInput() {
        search?.setText("")
    }

    override fun setApplyVisible(visible: Boolean) {
        apply?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setClearVisible(visible: Boolean) {
        clear?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setLoading(loading: Boolean) {
        progress?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun showNoItems() {
        // The setter redraws the list, so the old rows disappear before the empty message shows.
        adapter.items = emptyList()
        empty?.visibility = View.VISIBLE
    }

    override fun showItems(items: List<LegacySuggestItem>, selectedItems: Collection<LegacySuggestItem>, scrollToEnd: Boolean) {
        empty?.visibility = View.GONE
        adapter.items = items
        // With 8 items and scrolling asked for, the list jumps to position 7; an empty list is not
        // scrolled.
        if (scrollToEnd && items.isNotEmpty()) list?.scrollToPosition(items.size - 1)
    }

    /** One checkable row an item; a tap selects it. */
    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<LegacySuggestItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_suggest_old, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as CheckedTextView).apply {
                text = item.title
                isChecked = item.selected
                setOnClickListener { presenter.onItemSelected(item) }
            }
        }
    }
}
