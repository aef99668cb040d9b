/*
 * Runs a search screen: a text field whose edits, clear-icon taps and IME search action go to the
 * presenter, a suggestion list filled through the adapter, a "no result" block, and child screens
 * opened or closed by posting to currentScreen. onCreateView looks up every required view by ID
 * and builds the binding by hand, throwing on the first one it can't find. onViewCreated then
 * wires listeners onto that binding, and destroyView detaches the adapter, notifies the presenter
 * and drops the binding. The lateinit presenter and adapter must be assigned before onViewCreated
 * runs, and the many binding!! callbacks must only run between onCreateView and destroyView,
 * because a null binding makes them throw.
 */
package ru.quarevio.client.modules.sagesearch.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import ru.quarevio.BaseFragment
import ru.quarevio.ChildScreenAction
import ru.quarevio.FragmentSageSearchBinding
import ru.quarevio.LocationBottomSheet
import ru.quarevio.NoSearchResultBinding
import ru.quarevio.OnPageChangeListener
import ru.quarevio.SageSearchAdapter
import ru.quarevio.SageSearchForbiddenFragment
import ru.quarevio.SageSearchInputListener
import ru.quarevio.SageSearchParams
import ru.quarevio.SageSearchView
import ru.quarevio.SuggestDividerDecoration
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField
import ru.quarevio.client.core.designsystem.textfield.validation.TextFieldLimitLayout
import ru.quarevio.client.core.view.CustomTextView
import ru.quarevio.client.modules.sagesearch.data.SageSearchListItem
import ru.quarevio.client.modules.sagesearch.presentation.SageSearchPresenter
import ru.quarevio.client.networking.commands.graphql.sage.data.SageValidationErrorCode
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/**
 * Implements the view contract the presenter drives, plus an input listener whose three callbacks
 * forward to the presenter only once it is initialized.
 */
internal class SageSearchFragment : BaseFragment<SageSearchPresenter>(),
    OnPageChangeListener,
    SageSearchView,
    SageSearchInputListener {

    // region Properties

    // view binding
    private var binding: FragmentSageSearchBinding? = null

    // presenter
    override lateinit var presenter: SageSearchPresenter

    // adapters
    lateinit var adapter: SageSearchAdapter

    // endregion

    override fun showCityPicker(cityName: String?, verticalNames: List<String>) {
        // The city name may be null; the vertical names are copied into an ArrayList because
        // putStringArrayList accepts only that type.
        val bsLocation = LocationBottomSheet()
        bsLocation.arguments = Bundle().apply {
            putString("arg_city_name", cityName)
            putStringArrayList("arg_vertical_list", ArrayList(verticalNames))
        }
        bsLocation.show(childFragmentManager, LocationBottomSheet.TAG)
    }

    override fun displayForbiddenService(errorCode: SageValidationErrorCode) {
        // The lambda delays building the forbidden fragment until whoever consumes the
        // ChildScreenAction calls it; the error code travels in the arguments as a Serializable.
        val provider = {
            SageSearchForbiddenFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("ARG_ERROR_CODE", errorCode)
                }
            }
        }
        // Posts the open action with the same string tag that showForbiddenScreen uses in its
        // Close action.
        currentScreen.postValue(ChildScreenAction.Open("SageSearchForbiddenFragment", provider))
    }

    override fun resetSearch(clearQuery: Boolean) {
        // The text is always cleared; clearQuery only decides whether the field's loading
        // indicator is on afterwards.
        binding!!.sageSearchTextField.apply {
            setText("")
            setLoading(clearQuery)
        }
    }

    override fun showSuggestions(suggestions: List<SageSearchListItem>) {
        updateLoadingState(
            showSkeleton = false,
            showRecycler = true
        )
        // The callback runs after the list diff is applied and uses binding?. so that, if
        // destroyView has already cleared the binding, the scroll to the top is skipped.
        adapter.submitList(suggestions) {
            binding?.sageSearchSuggestRecycler?.scrollToPosition(0)
        }
    }

    override fun showHeader(
        text: String,
        showAddressIcon: Boolean
    ) {
        // Shows the no-result block and hides the suggestion list, the reverse of what
        // showSuggestions sets.
        updateLoadingState(
            showSkeleton = true,
            showRecycler = false
        )
        binding!!.let {

            it.sageSearchVNoSearchResult.noSearchResultDescription.text = text
            // The call-consultant button is shown only when showAddressIcon is true; otherwise
            // GONE removes it from layout.
            it.sageSearchVNoSearchResult.noSearchResultBtnCallConsultant.visibility =
                if (showAddressIcon) View.VISIBLE else View.GONE
        }
    }

    override fun hideValidation() {
        binding!!.sageSearchTextField.clearError()
    }

    override fun setLoadingIndicator(isLoading: Boolean) {
        binding!!.sageSearchTextField.setLoading(isLoading)
    }

    override fun showLoader() {
        // Makes visible every view referenced by the toolbar constraint Group.
        binding!!.sageSearchToolbarGroup.visibility = View.VISIBLE
    }

    override fun setClearIconVisible(visible: Boolean) {
        binding!!.sageSearchTextField.setEndIconVisibility(visible)
    }

    override fun setQuery(text: String) {
        binding!!.sageSearchTextField.apply {
            setText(text)
            // Moves the cursor to the end of the new text, e.g. "abc" puts the selection at 3.
            setSelection(text.length)
        }
    }

    override fun setHint(text: String) {
        binding!!.sageSearchTextField.setHint(text)
    }

    override fun setPanelVisible(visible: Boolean) {
        // The skeleton is a ViewStub, so making it VISIBLE inflates its layout into place the
        // first time.
        binding!!.sageSearchSkeleton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showForbiddenScreen() {
        currentScreen.postValue(
            ChildScreenAction.Close("SageSearchForbiddenFragment"),
        )
    }

    /**
     * showSkeleton actually toggles the no-result block, not the sageSearchSkeleton stub;
     * showRecycler toggles the suggestion list between VISIBLE and GONE.
     */
    private fun updateLoadingState(showSkeleton: Boolean, showRecycler: Boolean) {
        // Uses binding?. so calls made after destroyView do nothing instead of throwing.
        binding?.apply {
            sageSearchVNoSearchResult.root.isVisible = showSkeleton
            sageSearchSuggestRecycler.visibility = if (!showRecycler) View.GONE else View.VISIBLE
        }
    }

    override fun onPageChanged(index: Int) {
    }

    override fun getFragmentTag(): String {
        return TAG
    }

    /**
     * Returns the FrameLayout ID that onCreateView requires to be present in the layout.
     */
    override fun getChildContainerId(): Int {
        return R.id.sage_search_child_container
    }

    // Binds the inflated layout's views and fails on the first missing one
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.fragment_sage_search, container, false)
        // missingId always holds the ID being looked up, so the final throw names the first
        // missing view; for example, if the recycler is absent, the message names
        // sage_search_suggest_recycler.
        var missingId = R.id.sage_search_child_container
        val childContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.sage_search_child_container)
        if (childContainer != null) {
            missingId = R.id.sage_search_close
            val closeButton = ViewBindings.findChildViewById<RoundButton>(view, R.id.sage_search_close)
            if (closeButton != null) {
                missingId = R.id.sage_search_skeleton
                val skeleton = ViewBindings.findChildViewById<ViewStub>(view, R.id.sage_search_skeleton)
                if (skeleton != null) {
                    missingId = R.id.sage_search_suggest_recycler
                    val suggestRecycler =
                        ViewBindings.findChildViewById<RecyclerView>(view, R.id.sage_search_suggest_recycler)
                    if (suggestRecycler != null) {
                        missingId = R.id.sage_search_text_field
                        val textField =
                            ViewBindings.findChildViewById<MIconsTextField>(view, R.id.sage_search_text_field)
                        if (textField != null) {
                            missingId = R.id.sage_search_text_field_validation
                            // The validation layout must exist, but it is only checked and never
                            // stored in the binding.
                            if (ViewBindings.findChildViewById<TextFieldLimitLayout>(
                                    view,
                                    R.id.sage_search_text_field_validation
                                ) != null
                            ) {
                                missingId = R.id.sage_search_toolbar_group
                                val toolbarGroup =
                                    ViewBindings.findChildViewById<Group>(view, R.id.sage_search_toolbar_group)
                                if (toolbarGroup != null) {
                                    missingId = R.id.sage_search_v_no_search_result
                                    val noSearchResultView = ViewBindings.findChildViewById<View>(
                                        view,
                                        R.id.sage_search_v_no_search_result
                                    )
                                    if (noSearchResultView != null) {
                                        // The two inner views are searched inside
                                        // noSearchResultView, with their own missing-ID tracker
                                        // and their own throw.
                                        var missingInnerId = R.id.no_search_result_btn_call_consultant
                                        val callConsultantButton = ViewBindings.findChildViewById<CustomTextView>(
                                            noSearchResultView,
                                            R.id.no_search_result_btn_call_consultant
                                        )
                                        if (callConsultantButton != null) {
                                            missingInnerId = R.id.no_search_result_description
                                            val description = ViewBindings.findChildViewById<CustomTextView>(
                                                noSearchResultView,
                                                R.id.no_search_result_description
                                            )
                                            if (description != null) {
                                                // The casts here and below throw ClassCastException
                                                // if the layout's root views are of other types.
                                                val noSearchResult = NoSearchResultBinding(
                                                    noSearchResultView as LinearLayout,
                                                    callConsultantButton,
                                                    description
                                                )
                                                val root = view as ConstraintLayout
                                                binding = FragmentSageSearchBinding(
                                                    root,
                                                    childContainer,
                                                    closeButton,
                                                    skeleton,
                                                    suggestRecycler,
                                                    textField,
                                                    toolbarGroup,
                                                    noSearchResult
                                                )
                                                return root
                                            }
                                        }
                                        throw NullPointerException(
                                            "Missing required view with ID: " +
                                                noSearchResultView.resources.getResourceName(missingInnerId)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup outside the no-result block returns null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter keeps the presenter only through a WeakReference, so it does not keep the
        // presenter alive.
        adapter.listener = WeakReference(presenter)
        binding!!.sageSearchSuggestRecycler.adapter = adapter
        // Clears any view animation set on the recycler.
        binding!!.sageSearchSuggestRecycler.animation = null
        binding!!.sageSearchSuggestRecycler.addItemDecoration(SuggestDividerDecoration(requireContext()))
        // Every scroll state change, including settling back to idle, asks the presenter to hide
        // the keyboard.
        binding!!.sageSearchSuggestRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                presenter.hideKeyboard()
            }
        })
        binding!!.sageSearchTextField.apply {
            // Each edit reaches presenter.onSearchTextChanged through this watcher; onQueryChanged
            // below also calls that method when the input listener fires.
            editTextView.addTextChangedListener(
                SearchTextWatcher(presenter)
            )
            setEndIconListener {
                presenter.onClearSearchClicked()
            }
            // Returns true only for the search action, so other IME actions are left to default
            // handling.
            setEditorActionListener { actionId, _ ->
                val result = actionId == EditorInfo.IME_ACTION_SEARCH
                if (result) presenter.onFindButtonClicked()
                result
            }
        }
        // The close button goes through the presenter's back handling rather than closing the
        // fragment directly.
        binding!!.sageSearchClose.setOnClickListener { presenter.onBackPressed() }
        binding!!.sageSearchVNoSearchResult.noSearchResultBtnCallConsultant.setOnClickListener {
            presenter.onCallClicked()
        }
    }

    override fun destroyView() {
        // The adapter is detached before the binding is cleared; after binding becomes null, any
        // binding!! call throws.
        binding!!.sageSearchSuggestRecycler.adapter = null
        presenter.onDestroy()
        binding = null
    }

    companion object {

        /**
         * The class's full Java name, which getFragmentTag returns.
         */
        val TAG: String = SageSearchFragment::class.java.name

        internal fun newInstance(
            query: String,
            source: String,
            autoSearch: Boolean = false,
            showKeyboard: Boolean = false,
            placeholder: String = "",
            serviceInfo: PServiceInfo? = null
        ): SageSearchFragment {
            // All parameters are packed into a single SageSearchParams for createArguments; by
            // default there is no auto-search, no keyboard, an empty placeholder and no service
            // info.
            return SageSearchFragment().apply {
                arguments = BaseFragment.createArguments(
                    SageSearchParams(query, source, autoSearch, showKeyboard, placeholder, serviceInfo)
                )
            }
        }
    }

    override fun onQueryChanged(query: String) {
        // Events that arrive before the presenter is assigned are dropped silently.
        if (this::presenter.isInitialized) {
            presenter.onSearchTextChanged(query)
        }
    }

    override fun onEndIconClicked() {
        if (this::presenter.isInitialized) {
            presenter.onClearSearchClicked()
        }
    }

    override fun submitSearch() {
        if (this::presenter.isInitialized) {
            presenter.onFindButtonClicked()
        }
    }

    /**
     * Always reports back presses as handled, so back input is not passed on from this fragment.
     */
    override fun isBackHandled(): Boolean {
        return true
    }

    /**
     * Holds the presenter strongly, unlike the adapter's WeakReference, for as long as the text
     * field keeps this watcher.
     */
    class SearchTextWatcher(
        private val presenter: SageSearchPresenter
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // do nothing
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // do nothing
        }

        override fun afterTextChanged(s: Editable?) {
            // A null Editable is sent as an empty query.
            val text = s?.toString() ?: ""
            presenter.onSearchTextChanged(text)
        }
    }
}
