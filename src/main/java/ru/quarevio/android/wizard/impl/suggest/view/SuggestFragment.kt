/*
 * Runs the new suggest screen as a thin view: onCreate reads the context and pre-chosen items from
 * the arguments, finds the wizard's dependencies and wires interactor and presenter, and the
 * presenter then drives the screen through the SuggestView methods. Taps, typing and buttons go to
 * the presenter, and a finished choice goes out through navigator, which is the host activity when
 * it implements SuggestNavigator and this fragment otherwise. As its own navigator the fragment
 * posts a fragment result to its parent fragment manager and dismisses itself; with an activity
 * navigator, closing also finishes the activity.
 */
package ru.quarevio.android.wizard.impl.suggest.view

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import java.util.TreeSet
import ru.quarevio.DependencyProvider
import ru.quarevio.SearchResultsAdapter
import ru.quarevio.SuggestContext
import ru.quarevio.SuggestItem
import ru.quarevio.SuggestNavigator
import ru.quarevio.WizardDependencies
import ru.quarevio.android.wizard.impl.suggest.domain.SuggestInteractor
import ru.quarevio.android.wizard.impl.suggest.presentation.SuggestPresenter
import ru.quarevio.client.R

/**
 * The suggest screen (single, multiple or autocomplete choice): a search field, the items the
 * question's data source finds, and Apply for a multiple choice. The player's router shows it as a
 * dialog, and it hands the choice to the slide as a fragment result; inside an activity that is a
 * [SuggestNavigator], it hands the choice to the activity.
 */
class SuggestFragment : DialogFragment(), SuggestView, SuggestNavigator {

    /**
     * Assigned in onCreate; the adapter's listener and the interactor read it only through
     * lambdas, so both may be built before it exists.
     */
    internal lateinit var presenter: SuggestPresenter
    private lateinit var interactor: SuggestInteractor
    private lateinit var dependencies: WizardDependencies
    private lateinit var context: SuggestContext
    private var viewBinding: SuggestBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView; setLoading and hideError use
     * viewBinding directly and do nothing while there is no view.
     */
    val binding: SuggestBinding get() = viewBinding!!
    private val adapter = SearchResultsAdapter().apply {
        listener = object : SearchResultsAdapter.OnResultSelectedListener {
            override fun onResultSelected(item: SuggestItem) = presenter.onItemClicked(item)
        }
    }

    /**
     * Read on each use, so it follows whatever activity the fragment is attached to at that
     * moment.
     */
    private val navigator: SuggestNavigator get() = activity as? SuggestNavigator ?: this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing context stops creation with an IllegalStateException; missing pre-chosen items
        // become an empty list.
        context = requireArguments().getParcelable("arg_suggest_context") ?: error("No arg_suggest_context")
        val preChosen = requireArguments().getParcelableArrayList<SuggestItem>("arg_pre_chosen_items").orEmpty()
        dependencies = findDependencies()
        // An address search (with a departure point) searches the map, within that point's area.
        val places = dependencies.mapSuggestCallback()?.takeIf { context.useMapSuggest }?.also { it.attach(requireActivity(), context.mapParams) }
        // places is null unless the context asks for a map search and the dependencies give a
        // callback, so the interactor then has no map source.
        interactor = SuggestInteractor({ presenter }, dependencies.tagsRepository(), places)
        presenter = SuggestPresenter(this, navigator, interactor, context, preChosen, dependencies.errorHandler())
        // State is restored before the presenter is added as a lifecycle observer, so every
        // lifecycle event it gets comes after the restore.
        savedInstanceState?.let(presenter::onRestoreInstanceState)
        lifecycle.addObserver(presenter)
        // Inside an activity (not shown as a dialog) back goes to the presenter too.
        if (!showsDialog) requireActivity().onBackPressedDispatcher.addCallback(this) { presenter.onBackPressed() }
    }

    /**
     * Full-screen light theme without an action bar; back inside the dialog goes to the presenter
     * instead of the dialog's own dismissal.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireContext(), android.R.style.Theme_Material_Light_NoActionBar) {
            @Deprecated("Deprecated in Java")
            override fun onBackPressed() = presenter.onBackPressed()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SuggestBinding.inflate(inflater, container)
        viewBinding = binding
        binding.searchInput.setHint(context.label)
        binding.searchInput.setEditorActionListener(ToolbarEditorActionListener(this))
        // Emptying the field fires the text watcher set up in onViewCreated, so the cleared text
        // reaches the query listener as an empty query.
        binding.clearButton.setOnClickListener { binding.searchInput.setText("") }
        binding.closeButton.setOnClickListener { presenter.onCancel() }
        binding.applyButton.setOnClickListener { presenter.onSelectionConfirmed() }
        binding.list.layoutManager = LinearLayoutManager(inflater.context)
        binding.list.adapter = adapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewReady()
        // Registered after the first query is set, so only the user's typing searches.
        val queryListener = SuggestFragmentQueryListener(this)
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // A null Editable reaches the listener as an empty string.
            override fun afterTextChanged(s: Editable?) = queryListener(s?.toString().orEmpty())
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Dropping the binding lets the destroyed views go while the fragment and its presenter
        // live on.
        viewBinding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        interactor.dispose()
        // The map search this screen attached ends with it: an answer after that has no screen to show on.
        interactor.pointLoader?.release()
        super.onDestroy()
    }

    override fun setLoading(loading: Boolean) {
        viewBinding?.progress?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun showItems(items: List<SuggestItem>, selectedItems: Collection<SuggestItem>, shouldScrollToEnd: Boolean) {
        binding.emptyView.visibility = View.GONE
        // Selected items go into a TreeSet ordered by the adapter's comparator, so two items it
        // compares as equal count as one selection, and membership is decided by that comparator
        // rather than by equals.
        adapter.setItems(items, TreeSet(adapter.comparator).apply { addAll(selectedItems) }, shouldScrollToEnd)
        // For example, with 12 items and scrolling asked for, the list jumps to position 11; an
        // empty list is not scrolled.
        if (shouldScrollToEnd && items.isNotEmpty()) binding.list.scrollToPosition(items.size - 1)
    }

    override fun showEmptyItems() {
        adapter.setItems(emptyList(), TreeSet(adapter.comparator), false)
        binding.emptyView.visibility = View.VISIBLE
    }

    override fun notifyItemChanged(item: SuggestItem) {
        adapter.update(item)
    }

    override fun showCounter(count: Int) {
        binding.applyButton.visibility = View.VISIBLE
        // With count 3 the label is the counted string formatted with 3; with 0 it is the plain
        // Apply label.
        binding.applyButton.text =
            if (count > 0) getString(R.string.wold_suggest_apply_count, count) else getString(R.string.wold_suggest_apply)
    }

    override fun hideCounter() {
        binding.applyButton.visibility = View.GONE
    }

    override fun hideError() {
        viewBinding?.searchInput?.clearError()
    }

    override fun setQuery(query: String) {
        binding.searchInput.setText(query)
        binding.searchInput.setSelection(query.length)
    }

    override fun setPrefill(prefill: String) {
        // Replaces the context's label that onCreateView put in the hint.
        binding.searchInput.setHint(prefill)
    }

    override fun setClearButtonVisible(visible: Boolean) {
        binding.clearButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun openResult(questionId: Int, items: List<SuggestItem>, withLocation: Boolean) {
        // withLocation is not passed on: returnResult picks the request key from the context
        // instead. The id travels as a string and is turned back into an Int there.
        navigator.returnResult(questionId.toString(), items)
    }

    override fun close() {
        navigator.onSuggestDismissed()
        // An activity navigator does not dismiss this fragment, so the activity is finished; as
        // its own navigator the fragment has already dismissed itself.
        if (navigator !== this) requireActivity().finish()
    }

    /** The slide takes the choice under its request key: a located address under the map's. */
    override fun returnResult(questionId: String, chosenItems: List<SuggestItem>) {
        // The question id is parsed back from the string, so a non-numeric id throws
        // NumberFormatException; ids coming from openResult are always numeric.
        parentFragmentManager.setFragmentResult(
            if (context.withLocation) SUGGEST_MAP_REQUEST_KEY else SUGGEST_REQUEST_KEY,
            bundleOf(RESULT_QUESTION_ID_KEY to questionId.toInt(), RESULT_CHOSEN_ITEMS_KEY to ArrayList(chosenItems))
        )
        dismiss()
    }

    override fun onSuggestDismissed() = dismiss()

    override fun reportError(e: Throwable) = dependencies.errorHandler().handle(e)

    /** The wizard's dependencies from the nearest parent fragment, the activity or the application that gives them. */
    private fun findDependencies(): WizardDependencies {
        // Nearer providers win: each parent fragment is checked upward before the activity, then
        // the application; the first whose dependencies map holds a WizardDependencies entry is
        // used.
        var parent: Fragment? = parentFragment
        while (parent != null) {
            (parent as? DependencyProvider)?.dependencies?.get(WizardDependencies::class.java)?.let { return it as WizardDependencies }
            parent = parent.parentFragment
        }
        listOf(activity, activity?.application).forEach { host ->
            (host as? DependencyProvider)?.dependencies?.get(WizardDependencies::class.java)?.let { return it as WizardDependencies }
        }
        throw IllegalStateException("Can not find suitable dagger provider for $this")
    }

    companion object {
        private const val SUGGEST_REQUEST_KEY = "SuggestRequestKey"
        private const val SUGGEST_MAP_REQUEST_KEY = "SuggestMapRequestKey"
        private const val RESULT_QUESTION_ID_KEY = "SuggestResultQuestionIdKey"
        private const val RESULT_CHOSEN_ITEMS_KEY = "SuggestResultChosenItemsKey"

        /**
         * The argument keys must match those read in onCreate; the items are copied into an
         * ArrayList for the bundle.
         */
        fun newInstance(context: SuggestContext, preChosenItems: List<SuggestItem>) = SuggestFragment().apply {
            arguments = bundleOf("arg_suggest_context" to context, "arg_pre_chosen_items" to ArrayList(preChosenItems))
        }
    }
}
