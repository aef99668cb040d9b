/*
 * Shows a specialist's profile as one RecyclerView list, with a toolbar, a popup menu, dialogs and
 * an optional block of action buttons under the list. The fragment is a passive view: toolbar,
 * menu, action-button and dialog events go to the presenter, and the presenter calls back through
 * the ProfileView methods to show items, titles, errors and dialogs. onCreateView builds the
 * binding, onViewCreated wires the adapter, decorations and listeners, and destroyView releases
 * both. Because the adapter and presenter outlive the view, methods called after destroyView
 * either no-op on a null binding or, where they use binding!!, throw.
 */
package ru.quarevio.client.modules.profile.presentation.view

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.lang.ref.WeakReference
import ru.quarevio.BaseFragment
import ru.quarevio.FragmentProfileBinding
import ru.quarevio.PopupMenuItem
import ru.quarevio.ProfileAdapter
import ru.quarevio.ProfileItemDecoration
import ru.quarevio.ProfileItemsBundle
import ru.quarevio.ProfileScrollListener
import ru.quarevio.ProfileView
import ru.quarevio.ProfileActionItem
import ru.quarevio.AnalyticsBundle
import ru.quarevio.ProfileContext
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.NavigationResult
import ru.quarevio.PresenterOwner
import ru.quarevio.DialogBuilder
import ru.quarevio.ErrorInfo
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.SortTypeSelectionListener
import ru.quarevio.SortTypesDialog
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.listitem.LListItemComponent
import ru.quarevio.client.features.popup.PopupMenu
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.lists.profile.items.ProfileRowItem
import ru.quarevio.client.modules.profile.presentation.ProfilePresenter as ProfilePresenterImpl
import ru.quarevio.client.lists.profile.views.actions.ProfileActionsView
import ru.quarevio.dimen
import ru.quarevio.drawable

internal class ProfileFragment : BaseFragment<ProfilePresenterImpl>(), ProfileView, PresenterOwner {

    companion object {
        /**
         * Built from the class name, so it stays unique to this fragment and changes if the class
         * is renamed or moved.
         */
        val TAG: String = ProfileFragment::class.java.name

        /**
         * Every other factory funnels into this one, so the ProfileContext is always stored the
         * same way through BaseFragment.createArguments.
         */
        fun newInstance(profileContext: ProfileContext) =
            ProfileFragment().apply { arguments = BaseFragment.createArguments(profileContext) }

        /** The specialist [profileId] from a link: in the project [projectId], for the service [serviceId]. */
        fun newInstance(profileId: String, projectId: String?, serviceId: Int?, source: OrderSource, converted: Boolean) = newInstance(
            ProfileContext(
                projectId, serviceId?.toString(), profileId, null, null, null, null, null, ActionsBehaviour.NORMAL, source,
                false, false, null, null, AnalyticsBundle(FromSection.PAGE_PREP, null, null), null, false,
            )
        )

        /** The specialist [profileId] found by a search, for the service [serviceId] named [serviceName]. */
        fun newInstance(profileId: String, serviceName: String, serviceId: String) = newInstance(
            ProfileContext(
                null, serviceId, profileId, null, serviceName, null, null, null, ActionsBehaviour.NORMAL, OrderSource.UC_SEARCH_PROFILE,
                false, false, null, null, AnalyticsBundle(FromSection.PAGE_SERVICE_SEARCH, null, null), null, false,
            )
        )
    }

    /**
     * Created on first scroll and then reused; each scroll only overwrites its targetPosition.
     */
    private val smoothScroller by lazy { ProfileSmoothScroller(context) }

    /**
     * These lazies read resources on first access, which happens in onViewCreated or later, once
     * the fragment has a context.
     */
    private val defaultItemBottomPadding: Int by lazy {
        dimen(R.dimen.dp_20)
    }
    private val titleItemPadding: Int by lazy {
        dimen(R.dimen.norm_padding)
    }
    private val reviewVerticalPadding: Int by lazy {
        dimen(R.dimen.review_item_vertical_space_height)
    }
    private val reviewInternalVerticalPadding: Int by lazy {
        dimen(R.dimen.review_photos_item_vertical_space_height)
    }
    private val menuVerticalOffset: Int by lazy {
        dimen(R.dimen.actions_menu_vertical_offset)
    }

    /**
     * Must be assigned before onViewCreated runs, since that method reads it at once; reading it
     * unassigned throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: ProfilePresenterImpl

    /**
     * Navigation results addressed to this screen are handed straight to the presenter.
     */
    override val viewOutput: NavigationResult get() = presenter

    /**
     * Non-null only between onCreateView and destroyView.
     */
    private var binding: FragmentProfileBinding? = null

    /**
     * Set from outside the fragment and kept across view recreation, so it must be assigned before
     * onViewCreated.
     */
    lateinit var adapter: ProfileAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        // Id of the first required child view that could not be found
        var missingId = R.id.container_action_buttons
        val actionButtons = ViewBindings.findChildViewById<ProfileActionsView>(view, R.id.container_action_buttons)
        if (actionButtons != null) {
            missingId = R.id.container_actions
            val actionsContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.container_actions)
            if (actionsContainer != null) {
                missingId = R.id.profile_toolbar
                val toolbar = ViewBindings.findChildViewById<ToolbarComponent>(view, R.id.profile_toolbar)
                if (toolbar != null) {
                    // The root is cast, not looked up, so a layout whose root is not a
                    // LinearLayout fails with ClassCastException rather than the message below.
                    val root = view as LinearLayout
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_profile)
                    if (recyclerView != null) {
                        val shadow = ViewBindings.findChildViewById<View>(view, R.id.v_shadow)
                        if (shadow != null) {
                            binding = FragmentProfileBinding(
                                root,
                                actionButtons,
                                actionsContainer,
                                toolbar,
                                recyclerView,
                                shadow
                            )
                            return root
                        }
                        // For the last two views the id is set after the failed check instead of
                        // before, with the same effect.
                        missingId = R.id.v_shadow
                    } else {
                        missingId = R.id.rv_profile
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun destroyView() {
        // Detaching the adapter stops the RecyclerView from keeping the long-lived adapter tied to
        // a destroyed view.
        binding!!.recyclerView.adapter = null
        binding = null
    }

    override fun setTitle(title: String) {
        binding!!.toolbar.setTitle(title)
    }

    override fun scrollToItemType(type: ProfileItemType?) {
        if (type != null) {
            // A type not in the list gives -1; a match at position 0 is also skipped, since the
            // list already starts there.
            val index = adapter.currentList.indexOfFirst { type == it.getType() }
            if (index > 0) {
                smoothScroller.targetPosition = index
                // Posted so the scroll starts after the pending layout pass; binding is re-read
                // inside because the view may be gone by then.
                binding?.recyclerView?.post { binding?.recyclerView?.layoutManager?.startSmoothScroll(smoothScroller) }
            }
        }
    }

    override fun showReviewBottomSheet(phoneNumber: String) {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        bottomSheetDialog.setContentView(R.layout.profile_review_bottom_sheet_dialog)

        val sheetItem = bottomSheetDialog.findViewById<LListItemComponent>(R.id.sheet_item_component)

        // The dialog is passed on so the presenter can dismiss it; if the layout lacks the item,
        // the sheet still shows with nothing clickable.
        sheetItem?.setOnClickListener {
            presenter.chooseReviewAction(phoneNumber, bottomSheetDialog)
        }

        bottomSheetDialog.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            // A weak reference keeps the adapter from holding the presenter alive; it is set
            // before the adapter is attached.
            adapter.presenterRef = WeakReference(presenter)
            with(recyclerView) {
                layoutManager = LinearLayoutManager(context).apply {
                    initialPrefetchItemCount = 10
                }
                // Qualified because inside with(recyclerView) a bare adapter would mean the
                // RecyclerView's own property.
                adapter = this@ProfileFragment.adapter

                val reviewDivider = drawable(R.drawable.bg_profile_review_divider)
                val reviewTypeDivider = drawable(R.drawable.bg_profile_reviews_sort_type_divider)
                addItemDecoration(
                    ProfileItemDecoration(
                        defaultItemBottomPadding,
                        titleItemPadding,
                        reviewVerticalPadding,
                        reviewInternalVerticalPadding,
                        reviewDivider,
                        reviewTypeDivider
                    )
                )
                addOnScrollListener(ProfileScrollListener(this@ProfileFragment))
            }
            actionButtons.onActionsClickListener = { presenter.onActionClicked(it) }
            // Called after the list and action listeners are wired, so the title the presenter
            // sends lands on a ready toolbar.
            setupView()
            toolbar.setOnBackButtonClickListener { presenter.onBackPressed() }
            toolbar.setOnRightButtonClickListener {
                // The menu is anchored to the toolbar's right button, so its position follows that
                // view.
                val anchor = toolbar.findViewById<View>(R.id.toolbar_right_button)

                val items = listOf(
                    PopupMenuItem(
                        "share",
                        R.drawable.ds_share_17_l,
                        getString(R.string.profile_menu_share),
                        R.color.text_black,
                    ),
                    PopupMenuItem(
                        "hide",
                        R.drawable.ds_close_17_l,
                        getString(R.string.profile_menu_hide),
                        R.color.text_black,
                    ),
                    PopupMenuItem(
                        "report",
                        R.drawable.ds_report_17_l,
                        getString(R.string.profile_menu_report),
                        R.color.button_red_text_disabled,
                    ),
                )

                // Item ids here must match the ids in onItemSelected below; any other id is
                // ignored.
                PopupMenu.create(items) {
                    // Worked example: if it is 360, the anchor is 40 wide and the offset is 16,
                    // the provider returns -(360 - 40 - 16) = -304.
                    widthProvider = {
                        -(it - anchor.width - dimen(R.dimen.additional_actions_offset))
                    }
                    yOffset = menuVerticalOffset

                    onItemSelected = { itemId ->
                        when (itemId) {
                            "share" -> presenter.onShareClicked()
                            "hide" -> presenter.onHideClicked()
                            "report" -> presenter.onReportClicked()
                        }
                    }
                }.show(anchor)
            }
        }
    }

    /** A new view asks for its title: back from a screen opened over the profile, the toolbar shows it again. */
    private fun setupView() = presenter.onTitleRequested()

    override fun showItems(ah: ProfileItemsBundle) {
        // The callback runs once the new list is committed, so the index found in scrollToItemType
        // refers to the new items.
        adapter.submitList(ah.items) { scrollToItemType(ah.scrollTo) }
        bindOrderActions()
    }

    /** In an order the profile's actions stay under the list (elsewhere they are one of its rows). */
    private fun bindOrderActions() {
        // Both checks are needed: profile is read only when loaded, and only screens opened from
        // an order show these buttons.
        val action = if (presenter.isProfileLoaded() && presenter.profileArgs.orderId != null) presenter.profile.actionsProfile else null
        // A missing label falls back to the default write-action text; the other arguments are
        // fixed for every item.
        val actions = action?.actions.orEmpty().map { ProfileActionItem(it.label ?: getString(R.string.profile_action_write), null, false) }
        // Returns after the presenter was queried, so calls after destroyView are harmless no-ops.
        val binding = binding ?: return
        // The container is hidden whenever there is nothing to show, including when the profile is
        // not yet loaded.
        binding.actionsContainer.isVisible = actions.isNotEmpty()
        if (action != null && actions.isNotEmpty()) {
            binding.actionButtons.bind(action.title, null, null, action.isAvailable, actions, false, false)
        }
    }

    override fun showSortTypes(selected: String, sortTypes: List<String>) {
        // The list is copied into an ArrayList for the dialog factory; selected marks the current
        // choice.
        SortTypesDialog.newInstance(
            getString(R.string.profile_dialog_reviews_sort_title),
            ArrayList(sortTypes),
            selected
        ).apply {
            // Selection is reported back through a listener built around this fragment rather than
            // a lambda.
            onSortTypeSelected = SortTypeSelectionListener(this@ProfileFragment)
        }.show(parentFragmentManager, "SortTypesTag")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // This result is consumed without further handling
            requestCode == 133 && resultCode == RESULT_OK -> Unit

            // Matches only a successful result that carries data; a missing extra is passed on as
            // -1.
            requestCode == 455 && resultCode == RESULT_OK && data != null -> {
                presenter.onReviewsFilterChanged(data.getIntExtra("key_selected_id", -1))
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun setLoading(loading: Boolean) {
        // Looked up on the current view each time; before the view exists or after it is gone this
        // does nothing.
        view?.findViewById<View>(R.id.profile_progress)?.isVisible = loading
    }

    override fun showMessage(message: String) = showToast(message)

    override fun showToast(text: String) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    /**
     * The error details are ignored; every such error shows the same generic load-error text.
     */
    override fun showError(error: ErrorInfo) = showToast(getString(R.string.profile_load_error))

    /** The whole screen failed: its one row tells so, and a tap on it loads the profile again. */
    override fun showFullScreenError(error: ErrorType) {
        // This single row replaces the whole list, so any loaded items are dropped; its id is an
        // empty string.
        adapter.submitList(listOf(ProfileRowItem("", ProfileItemType.REVIEWS_LOADING_ERROR, getString(R.string.profile_load_error))))
    }

    /**
     * Clears the list, including the error row put there by showFullScreenError.
     */
    override fun hideError() = adapter.submitList(emptyList())

    override fun showDialog(dialog: DialogBuilder) {
        // Shown through the child fragment manager with no tag, so it is tied to this fragment's
        // lifecycle.
        dialog.create().show(childFragmentManager, null)
    }

    /**
     * Only delegates to the presenter; the report menu below reaches the presenter through this
     * method.
     */
    override fun openReviewReport(reviewId: String) = presenter.onReviewDialogReportClicked(reviewId)

    /** Offers to report the review [reviewId]. */
    override fun showReviewReportMenu(reviewId: String) {
        // The dialog has a single item, and choosing it reports the review; the which index is not
        // needed.
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.profile_menu_report))) { _, _ -> openReviewReport(reviewId) }
            .show()
    }
}
