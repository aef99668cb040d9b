/*
 * Runs a search screen with a toolbar text input, a result list, a no-result panel and a
 * connection-error panel. User actions (typing, focus, the keyboard search key, button clicks,
 * list scrolling) go to the presenter. The presenter answers through the view interface methods,
 * which show items, panels, the keyboard and a suggestions dialog. The binding is created in
 * inflateView and used by the listeners set in onViewCreated. Most methods dereference it and the
 * presenter with !!, so they must only run while the view exists and a presenter is set.
 */
package ru.quarevio.client.modules.sagesearch.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.BackPressHandler
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.DrawableDividerDecoration
import ru.quarevio.ListDialogFragment
import ru.quarevio.RubricatorSearchListener
import ru.quarevio.SageSearchAdapter
import ru.quarevio.SageSearchArgs
import ru.quarevio.SageSearchBinding
import ru.quarevio.SageSearchPresenter
import ru.quarevio.SageSearchView
import ru.quarevio.hideKeyboard
import ru.quarevio.onTextChanged
import ru.quarevio.putArguments
import ru.quarevio.setVisible
import ru.quarevio.showKeyboard
import ru.quarevio.client.R
import ru.quarevio.client.modules.sagesearch.data.SageSearchListItem
import ru.quarevio.client.repositories.orders.data.PServiceInfo

class SageSearchFragment : LegacyPresenterFragment<SageSearchPresenter>(), SageSearchView, RubricatorSearchListener, BackPressHandler {

    companion object {

        val TAG: String = SageSearchFragment::class.java.name

        /**
         * showInputCard is stored as the args' showCloseButton. The other parameters go into
         * SageSearchArgs in the same order they are declared.
         */
        fun newInstance(
            query: String?,
            projectId: String,
            showSuggestions: Boolean = false,
            showRestrictions: Boolean = false,
            profileId: String = "",
            serviceInfo: PServiceInfo? = null,
            showInputCard: Boolean = true
        ): SageSearchFragment {
            return SageSearchFragment().also {
                SageSearchArgs(
                    query, projectId, showSuggestions, showRestrictions, profileId, serviceInfo, showCloseButton = showInputCard
                ).putArguments(it)
            }
        }
    }

    /**
     * Nothing in this class assigns it, so it must be set before onViewCreated runs, or reading it
     * there throws.
     */
    lateinit var adapter: SageSearchAdapter
    private var binding: SageSearchBinding? = null
    /**
     * Nullable, but the listeners below use presenter!!, so it must stay set for as long as the
     * view can deliver events.
     */
    @JvmField
    var presenter: SageSearchPresenter? = null

    override fun getPresenter(): SageSearchPresenter? = presenter

    override fun onFocusChanged(hasFocus: Boolean) {
        presenter?.onFocusChanged(hasFocus)
    }

    override fun releaseBinding() {
        binding = null
    }

    override fun getScreenTag(): String? = TAG

    override fun onSearchAction() {
        presenter?.onSearchAction()
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return SageSearchBinding
            .inflate(inflater, container, false)
            .also {
                binding = it
            }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding!!.sageSearchSuggestRecycler) {
            adapter = this@SageSearchFragment.adapter
            animation = null

            this@SageSearchFragment.context
                ?.let { ContextCompat.getDrawable(it, R.drawable.bg_main_divider) }
                ?.let {
                    addItemDecoration(DrawableDividerDecoration(it))
                }
            // Fires on every scroll state change (dragging, settling, idle), so one gesture can
            // notify the presenter several times.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    presenter!!.onScrolled()
                }
            })
        }
        with(binding!!.sageSearchToolbarEditText) {
            onTextChanged {
                // Empty text is not forwarded. Clearing the field, including clearSearch's
                // setText(""), never sends an empty query to the presenter.
                if (it.isNotEmpty()) presenter!!.onQueryChanged(it)
            }
            setOnFocusChangeListener { _, hasFocus -> presenter!!.onFocusChanged(hasFocus) }
            // Returns true, consuming the action, only for IME_ACTION_SEARCH. Any other action
            // returns false and gets default handling.
            setOnEditorActionListener { _, actionId, _ -> (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) presenter!!.onSearchAction() } }
        }

        binding!!.sageSearchToolbarBackArrow.setOnClickListener {
            presenter!!.onBackArrowClick()
        }
        // The clear button reuses the presenter's back handling, the same call the system back
        // press makes in onBackPressed.
        binding!!.searchSearchToolbarBtnClear.setOnClickListener {
            presenter!!.onBackPressed()
        }
        binding!!.sageSearchVConnectionError.noInternetBtnRetry.setOnClickListener {
            presenter!!.onRetryClick()
        }
        binding!!.sageSearchVNoSearchResult.noSearchResultBtnCallConsultant.setOnClickListener {
            presenter!!.onCallConsultantClick()
        }
    }

    override fun onDestroyView() {
        // Detaches the adapter before the presenter is destroyed so the list no longer references
        // it. This relies on binding still being set at this point.
        binding!!.sageSearchSuggestRecycler.adapter = null
        presenter!!.onDestroy()
        super.onDestroyView()
    }

    override fun onQueryChanged(query: String) {
        presenter?.onQueryChanged(query)
    }

    /**
     * Intentionally empty; item updates come in whole lists through showItems.
     */
    override fun onItemChanged(position: Int, payload: Boolean) = Unit

    override fun onLoadingChanged(loading: Boolean) = Unit

    override fun showSuggestionsDialog(query: String?, suggestions: List<String>) {
        val dialog = ListDialogFragment.newInstance(query, suggestions)
        dialog.show(childFragmentManager, ListDialogFragment.TAG)
    }

    override fun showItems(items: List<SageSearchListItem>) {
        updateVisibility(recycler = true)
        // The scroll to the top runs only after the list diff is committed. It uses binding?.
        // because the view may already be destroyed by then.
        adapter.submitList(items) {
            binding?.sageSearchSuggestRecycler?.scrollToPosition(0)
        }
    }

    override fun focusSearchInput(needShowKeyboard: Boolean) {
        binding!!.sageSearchToolbarEditText.requestFocus()
        if (needShowKeyboard) binding!!.sageSearchToolbarEditText.showKeyboard()
    }

    override fun hideKeyboard() {
        binding!!.sageSearchToolbarEditText.hideKeyboard()
    }

    override fun showEmptyState() {
        // Only shows the toolbar group and leaves the three panels as they were.
        binding!!.sageSearchToolbarGroup.setVisible(true)
    }

    /**
     * Calls updateVisibility with every flag false, so the list and both panels are hidden while
     * loading.
     */
    override fun showLoading() {
        updateVisibility()
    }

    override fun clearSearch(needKeyboard: Boolean) {
        binding!!.sageSearchToolbarEditText.setText("")
        focusSearchInput(needKeyboard)
    }

    override fun setClearButtonVisible(visible: Boolean) {
        binding!!.searchSearchToolbarBtnClear.setVisible(visible)
    }

    /**
     * Shows only the no-result panel. The flag controls the visibility of the call-consultant
     * button.
     */
    override fun showQuery(name: String, retryButtonVisible: Boolean) {
        updateVisibility(noResult = true)
        binding!!.sageSearchVNoSearchResult.noSearchResultDescription.text = name
        binding!!.sageSearchVNoSearchResult.noSearchResultBtnCallConsultant.setVisible(retryButtonVisible)
    }

    override fun setSearchHint(hint: String?) {
        binding!!.sageSearchToolbarEditText.hint = hint
    }

    override fun onBackPressed() {
        presenter?.onBackPressed()
    }

    /**
     * Each call sets all three views, so any view whose flag is left out is hidden. For example,
     * updateVisibility(noResult = true) shows the no-result panel and hides the error panel and
     * the list.
     */
    private fun updateVisibility(error: Boolean = false, noResult: Boolean = false, recycler: Boolean = false) {
        binding?.apply {
            sageSearchVConnectionError.root.setVisible(error)
            sageSearchVNoSearchResult.root.setVisible(noResult)
            sageSearchSuggestRecycler.setVisible(recycler)
        }
    }
}
