/*
 * Shows the client's reviews in a plain RecyclerView adapter owned by the fragment. Module
 * arguments arrive through setModuleContext and are read later by the view model factory. The
 * factory finds AccountReviewsDependencies by walking parent fragments, then the activity, then
 * the application. The rendered state drives the empty view, the list's visibility and the list's
 * items through separate bindings.
 */
package ru.quarevio.client.features.accountreviews.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.AccountReviewsArgs
import ru.quarevio.AccountReviewsBinding
import ru.quarevio.AccountReviewsDependencies
import ru.quarevio.AccountReviewsState
import ru.quarevio.AccountReviewsState.AccountReviewsData
import ru.quarevio.ChildContainerConfig
import ru.quarevio.DependencyProvider
import ru.quarevio.ReviewItem
import ru.quarevio.ReviewsMapper
import ru.quarevio.StateRenderer
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.accountreviews.domain.AccountReviewsInteractorImpl
import ru.quarevio.client.features.accountreviews.viewmodel.AccountReviewsViewModel

/** Reviews that specialists left about the client, or the empty state when there are none. */
class AccountReviewsFragment :
    BaseFragment<AccountReviewsBinding, AccountReviewsData, AccountReviewsState, AccountReviewsViewModel, AccountReviewsArgs>() {

    /**
     * Stays null until setModuleContext is called; the factory then falls back to
     * AccountReviewsArgs(null).
     */
    private var args: AccountReviewsArgs? = null
    /**
     * Held by the fragment, so a recreated view gets the same adapter and its last submitted
     * items.
     */
    private val adapter = ReviewsAdapter()

    override fun getRouter() = ChildContainerConfig(R.id.reviews_root)

    override fun setModuleContext(moduleContext: AccountReviewsArgs?) {
        args = moduleContext
    }

    override fun getViewModelClass() = AccountReviewsViewModel::class

    // The nearest parent fragment holding AccountReviewsDependencies wins, then the activity, then the application.
    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // A candidate counts if its dependency map holds the entry, or if it implements the
        // interface itself. For example, a plain parent fragment and a providing activity yield
        // the activity's entry. first() throws NoSuchElementException when nothing qualifies.
        val dependencies = generateSequence(parentFragment, Fragment::getParentFragment)
            .plus(listOf(requireActivity(), requireActivity().application))
            .map { (it as? DependencyProvider)?.dependencies?.get(AccountReviewsDependencies::class.java) ?: it }
            .filterIsInstance<AccountReviewsDependencies>()
            .first()
        return object : ViewModelProvider.Factory {
            // Like the other factories here, it ignores modelClass and always returns
            // AccountReviewsViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = AccountReviewsViewModel(
                dependencies.errorTracker(),
                AccountReviewsInteractorImpl(dependencies.reviewsApi()),
                args ?: AccountReviewsArgs(null),
                dependencies.navigator(),
                object : ReviewsMapper {},
                dependencies.legalLinks(),
                dependencies.analyticsTracker(),
            ) as T
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        AccountReviewsBinding.inflate(inflater, container, false)

    override fun bindViewModel(binding: AccountReviewsBinding, output: AccountReviewsViewModel) {
        binding.backButton.setOnClickListener(backAction(output))
        binding.moreAboutReviews.setOnClickListener { output.onMoreAboutReviewsClicked() }
        // The list gets a fresh vertical layout manager each time a binding is created.
        binding.reviewsList.layoutManager = LinearLayoutManager(requireContext())
        binding.reviewsList.adapter = adapter
    }

    override fun configureBuilder(builder: StateRenderer.Builder<AccountReviewsData>, binding: AccountReviewsBinding) {
        // Empty state and list visibility come from two separate flags, so the state decides
        // whether both, one or neither shows.
        builder.bind(AccountReviewsData::isEmpty) { binding.emptyState.visibility = if (it) View.VISIBLE else View.GONE }
        builder.bind(AccountReviewsData::hasItems) { binding.reviewsList.visibility = if (it) View.VISIBLE else View.GONE }
        builder.bind(AccountReviewsData::items) { adapter.submit(it) }
    }

    /**
     * Holds the items in a plain list; every submit replaces the list and redraws every row.
     */
    private class ReviewsAdapter : RecyclerView.Adapter<ReviewHolder>() {
        private var items: List<ReviewItem> = emptyList()

        fun submit(items: List<ReviewItem>) {
            this.items = items
            // Rebinds every row, with no diffing or item animations.
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ReviewHolder(LayoutInflater.from(parent.context).inflate(R.layout.account_review_item, parent, false))

        override fun onBindViewHolder(holder: ReviewHolder, position: Int) = holder.bind(items[position])
    }

    private class ReviewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon: ImageView = view.findViewById(R.id.review_icon)
        private val text: TextView = view.findViewById(R.id.review_text)

        fun bind(item: ReviewItem) {
            // item.icon is a drawable resource and item.iconColor a colour resource, resolved
            // against the row's context.
            icon.setImageResource(item.icon)
            icon.setColorFilter(ContextCompat.getColor(itemView.context, item.iconColor))
            // Joins the essential text (only when isEssentialVisible), the tags comma-separated,
            // and the date, one per line. Nulls and empties are dropped: visible essential text
            // "Great", no tags and no date give just "Great".
            text.text = listOfNotNull(item.essentialText.takeIf { item.isEssentialVisible }, item.tags.joinToString(), item.date)
                .filter(String::isNotEmpty)
                .joinToString("\n")
        }
    }

    /**
     * TAG is the name callers use for this fragment.
     */
    companion object {
        const val TAG = "AccountReviewsFragment"
    }
}
