/*
 * A full-screen dialog for searching map suggestions: it shows results in a list and forwards text
 * edits, close clicks and submit clicks to a presenter. onCreate finds the dependencies and builds
 * that presenter, so it must run before any lifecycle method that reads presenterReq. The binding
 * lives from onCreateView to onDestroyView. The adapter holds only a weak presenter reference, set
 * in onStart and dropped in onDestroyView. The presenter drives the screen back through the
 * MapSuggestView methods, which update the list, the submit button, the loading state and the
 * search text, or close the dialog.
 */
package ru.quarevio.android.wizard.impl.mapsuggest.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import ru.quarevio.CastUtils
import dagger.internal.InstanceFactory
import ru.quarevio.DependencyProvider
import ru.quarevio.ListUtils
import ru.quarevio.MapSuggestAdapter
import ru.quarevio.MapSuggestBinding
import ru.quarevio.MapSuggestComponentDependencies
import ru.quarevio.MapSuggestContext
import ru.quarevio.MapSuggestDataDeps
import ru.quarevio.MapSuggestDiffCallback
import ru.quarevio.MapSuggestNavigationDeps
import ru.quarevio.android.wizard.impl.mapsuggest.presentation.MapSuggestPresenter
import ru.quarevio.MapSuggestPresenterFactory
import ru.quarevio.MapSuggestPresenterProvider
import ru.quarevio.MapSuggestProviderFactory
import ru.quarevio.MapSuggestSearchDeps
import ru.quarevio.MapSuggestView
import ru.quarevio.ModuleScope
import dagger.internal.DoubleCheck
import ru.quarevio.android.wizard.impl.mapsuggest.data.MapSuggestItem
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField

class MapSuggestFragment : DialogFragment(), MapSuggestView {

    private var presenter: MapSuggestPresenter? = null

    private var adapter: MapSuggestAdapter? = null

    /**
     * Throws if read before onCreate has assigned the presenter.
     */
    private val presenterReq get() = presenter!!

    private var _binding: MapSuggestBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fails fast on a missing argument, before any dependency lookup or presenter
        // construction.
        val context = arguments?.getParcelable<MapSuggestContext>("module_context")
            ?: throw IllegalStateException("Module context must be non null")

        // Returns the dependencies if the candidate is a provider that holds them
        fun dependenciesOf(candidate: Any?): MapSuggestComponentDependencies? =
            if (candidate is DependencyProvider &&
                candidate.dependencies.containsKey(MapSuggestComponentDependencies::class.java)
            ) {
                CastUtils.getDependency(
                    candidate,
                    MapSuggestComponentDependencies::class.java,
                    "null cannot be cast to non-null type ru.quarevio.android.wizard.impl.mapsuggest.inject.MapSuggestComponentDependencies",
                ) as MapSuggestComponentDependencies
            } else {
                null
            }

        // Walk up the parent fragments first, then fall back to the activity and the application
        var found: MapSuggestComponentDependencies? = null
        // The walk starts at the direct parent, so the nearest ancestor that provides the
        // dependencies wins over outer ones.
        var parent = parentFragment
        while (parent != null) {
            found = dependenciesOf(parent)
            if (found != null) break
            parent = parent.parentFragment
        }

        // Fallback order is parent fragments, then the activity, then the application; for
        // example, a top-level dialog whose activity is not a provider gets its dependencies from
        // the application, and if none provides them the fragment cannot start.
        val deps = found
            ?: dependenciesOf(activity)
            ?: dependenciesOf(activity?.application)
            ?: throw IllegalStateException("Can not find suitable dagger provider for $this")

        val fragmentScope = ModuleScope()

        val component = InstanceFactory.create(this)
        // DoubleCheck.provider memoizes, so each wrapped provider yields one instance for this
        // fragment instance.
        val scopeStorage = DoubleCheck.provider(component)

        val presenterScopeProvider = DoubleCheck.provider(
            MapSuggestProviderFactory(fragmentScope, component, 0)
        )

        val searchDependencies = MapSuggestSearchDeps(deps)

        val presenterProvider = DoubleCheck.provider(
            MapSuggestPresenterFactory(presenterScopeProvider, searchDependencies)
        )

        val contextComponent = InstanceFactory.create(context)

        val navigation = MapSuggestNavigationDeps(deps)
        val data = MapSuggestDataDeps(deps)

        // The presenter is built once per onCreate and then read through presenterReq.
        presenter = DoubleCheck
            .provider(
                MapSuggestPresenterProvider(
                    scopeStorage,
                    presenterProvider,
                    contextComponent,
                    navigation,
                    data,
                )
            )
            .get()
        // The presenter is assigned before super.onCreate, and setStyle runs afterwards but still
        // before the dialog is created, so the frameless theme applies.
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.WizardLibraryTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_map_suggest, container, false)
        // missingId always holds the view currently being looked up, so the exception names the
        // first required child that is absent.
        var missingId = R.id.map_suggest_close_button
        val closeButton = ViewBindings.findChildViewById<RoundButton>(view, missingId)
        if (closeButton != null) {
            missingId = R.id.map_suggest_search_text
            val searchText = ViewBindings.findChildViewById<MIconsTextField>(view, missingId)
            if (searchText != null) {
                missingId = R.id.map_suggest_submit_button
                val submitButton = ViewBindings.findChildViewById<LButton>(view, missingId)
                if (submitButton != null) {
                    missingId = R.id.map_suggest_suggests
                    val suggests = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
                    if (suggests != null) {
                        // Assumes the layout root is a ConstraintLayout; any other root fails with
                        // a cast error.
                        val root = view as ConstraintLayout
                        _binding = MapSuggestBinding(root, closeButton, searchText, submitButton, suggests)
                        return root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        // Detaching the adapter and clearing its presenter reference lets the destroyed view
        // hierarchy be released while the fragment lives on.
        binding.suggests.adapter = null
        adapter?.presenter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes into the same bundle that onViewCreated later passes to
        // onRestoreInstanceState.
        presenterReq.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        presenterReq.onStart()
        // onViewCreated runs before onStart and makes a fresh adapter with no presenter, so the
        // weak reference is set here on every start.
        adapter?.presenter = WeakReference(presenterReq)
    }

    override fun onStop() {
        presenterReq.onStop()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only when there is saved state, and before the text watcher is attached.
        savedInstanceState?.let { presenterReq.onRestoreInstanceState(it) }

        adapter = MapSuggestAdapter()

        binding.suggests.run {
            adapter = this@MapSuggestFragment.adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        binding.searchText.editTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty string, so the presenter always receives
                // non-null text.
                val newText = s?.toString() ?: ""
                presenterReq.onSearchTextChanged(newText)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.closeButton.setOnClickListener { presenterReq.close() }
        binding.searchText.requestFocus()
        // Keeps the search field to one line that scrolls sideways instead of wrapping.
        binding.searchText.configureEditText {
            setHorizontallyScrolling(true)
            movementMethod = ScrollingMovementMethod()
            maxLines = 1
        }
        binding.submitButton.setOnClickListener { presenterReq.submit() }
    }

    override fun setSuggests(services: List<MapSuggestItem>) {
        // If the adapter does not exist yet, the new list is dropped without effect.
        adapter?.let {
            // The diff must be computed against the old items before they are replaced; computing
            // it afterwards would compare the new list with itself and dispatch no changes.
            val diff = DiffUtil.calculateDiff(MapSuggestDiffCallback(it.items, services))
            ListUtils.setItems(it.items, services)
            diff.dispatchUpdatesTo(it)
        }
    }

    override fun setSubmitVisible(visible: Boolean) {
        binding.submitButton.isVisible = visible
    }

    override fun closeDialog() {
        // The binding may already be gone, and then only dismiss runs.
        _binding?.searchText?.run {
            clearFocus()
            val imm = this@MapSuggestFragment.context
                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it explicitly.
            imm?.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }

        dismiss()
    }

    override fun setLoading(isLoading: Boolean) = with(binding) {
        submitButton.setLoading(isLoading)
        // The field is disabled while loading and enabled again when loading ends.
        searchText.isEnabled = !isLoading
    }

    override fun setSearchText(searchText: String?) {
        binding.searchText.apply {
            setText(searchText)
            // Moves the cursor to the end of the new text; null text leaves the selection
            // unchanged.
            searchText?.let { setSelection(it.length) }
        }
    }

    companion object {
        /**
         * A fully qualified class name, usable as a unique fragment tag.
         */
        val TAG: String = MapSuggestFragment::class.java.name
    }
}
