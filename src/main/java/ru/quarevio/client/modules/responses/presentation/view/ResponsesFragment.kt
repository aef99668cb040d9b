/*
 * Hosts the responses list. The presenter pushes items into a diffing adapter through
 * showResponses, toggles the loading overlay and requests scroll-to-top. The fragment in turn
 * forwards resume events to the presenter. The view binding exists only between createView and
 * clearBinding, and each method that dereferences it with !! must run inside that window. A scroll
 * listener reports which cross-sell rows are fully on screen.
 */
package ru.quarevio.client.modules.responses.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.BackPressHandler
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.CrossSellViewHolder
import ru.quarevio.Presenter
import ru.quarevio.PromotionalProfileViewHolder
import ru.quarevio.ResponsesDiffCallback
import ru.quarevio.ResponsesDividerDecoration
import ru.quarevio.ResponsesEventHandler
import ru.quarevio.ResponsesPresenter
import ru.quarevio.ResponsesView
import ru.quarevio.ViewUtils
import ru.quarevio.client.R
import ru.quarevio.client.databinding.FragmentResponsesBinding
import ru.quarevio.client.modules.responses.data.ResponsesItem
import ru.quarevio.color
import ru.quarevio.dimen
import java.lang.ref.WeakReference

class ResponsesFragment : LegacyPresenterFragment(),
    ResponsesView,
    BackPressHandler {

    private var binding: FragmentResponsesBinding? = null
    lateinit var responsesPresenter: ResponsesPresenter
    lateinit var itemListener: ResponsesEventHandler

    /**
     * Created on first use and kept across view recreations; itemListener must already be injected
     * by then, because the lazy block reads it.
     */
    private val responsesAdapter: ResponsesRecyclerAdapter by lazy {
        ResponsesRecyclerAdapter(
            ResponsesDiffCallback,
            itemListener
        )
    }
    private val dividerOffset: Int by lazy { dimen(dimen = R.dimen.responses_divider_horizontal_offset) }
    private val defaultBackgroundColor by lazy { color(R.color.pr_white) }
    private val promotionalBackgroundColor by lazy { color(R.color.pr_profile_grey) }

    override fun scrollToTop() {
        // Skips the scroll on an empty list, where position 0 does not exist.
        if (responsesAdapter.itemCount > 0) {
            binding!!.responsesRecycler.smoothScrollToPosition(0)
        }
    }

    override fun setTitle(titleRes: Int) {
        activity?.setTitle(titleRes)
    }

    override fun getScreenName(): String {
        return className
    }

    override fun getPresenter(): Presenter {
        return responsesPresenter
    }

    override fun clearBinding() {
        binding = null
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        binding = FragmentResponsesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun showLoading() {
        // Loading reuses the fullscreen error view in its not-loaded state; hideLoading just hides
        // it again.
        ViewUtils.setVisible(binding!!.responsesFullscreenError, true)
        binding!!.responsesFullscreenError.showNotLoadedState()
    }

    override fun hideLoading() {
        ViewUtils.setVisible(binding!!.responsesFullscreenError, false)
    }

    override fun onDestroyView() {
        // The adapter outlives the view through the lazy property, so it is detached here while
        // the binding is still set, before the superclass teardown.
        binding!!.responsesRecycler.adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        responsesPresenter.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.responsesRecycler.apply {
            // The divider decoration is added only if the drawable resolves.
            ContextCompat.getDrawable(
                context,
                R.drawable.bg_responses_divider
            )?.let { divider ->
                addItemDecoration(
                    ResponsesDividerDecoration(
                        backgroundColor = promotionalBackgroundColor,
                        defaultBackgroundColor = defaultBackgroundColor,
                        divider, offset =
                            dividerOffset
                    )
                )
            }
            val layoutManager = LinearLayoutManager(context)
            setLayoutManager(layoutManager)
            // Held weakly so that the adapter, which lives as long as the fragment, does not by
            // itself keep the presenter reachable.
            responsesAdapter.listener = WeakReference(responsesPresenter)
            adapter = responsesAdapter
            addOnScrollListener(ScrollListener(layoutManager, this@ResponsesFragment))
        }
    }

    override fun showResponses(items: List<ResponsesItem>) {
        responsesAdapter.submitList(items)
    }

    private class ScrollListener(
        private val manager: LinearLayoutManager,
        private val fragment: ResponsesFragment
    ) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recycler: RecyclerView, dx: Int, dy: Int) {
            // Only completely visible rows count; -1 means there are none, and the pass is
            // skipped.
            val firstPosition = manager.findFirstCompletelyVisibleItemPosition()
            if (firstPosition < 0) return
            val lastPosition = manager.findLastCompletelyVisibleItemPosition()
            // The loop's upper bound, not a count. When no last position is found it falls back to
            // the first. With first 2 and last 5, positions 2 through 5 are checked.
            val itemCount = if (lastPosition >= 0) lastPosition else firstPosition
            for (position in firstPosition..itemCount) {
                val viewType = fragment.responsesAdapter.getItemViewType(position)
                val type = ResponsesItem.Type.fromViewType(viewType)
                // Null when the row has no attached holder yet; the as? casts below then skip it.
                val holder = recycler.findViewHolderForAdapterPosition(position)
                when (type) {
                    ResponsesItem.Type.PROMOTIONAL_PROFILE -> (holder as? PromotionalProfileViewHolder)?.let {

                    }

                    // Ids are reported again on every scroll event while the row stays fully
                    // visible, so the presenter gets repeated calls for the same ids.
                    ResponsesItem.Type.CROSS_SELL_RECOMMENDATION -> {
                        (holder as? CrossSellViewHolder)?.let { cs ->
                            cs.ids?.let { fragment.responsesPresenter.onCrossSellIdsVisible(it) }
                        }
                    }

                    // Reported whenever the title row is fully visible, with no holder needed.
                    ResponsesItem.Type.CROSS_SELL_TITLE -> {
                        fragment.responsesPresenter.onCrossSellTitleVisible()
                    }

                    else -> {}
                }
            }
        }
    }

    companion object {
        /**
         * Fully qualified class name, returned by getScreenName.
         */
        val className = ResponsesFragment::class.java.name
    }
}
