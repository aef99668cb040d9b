package ru.quarevio.client.modules.profile.presentation.view

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.lang.ref.WeakReference
import ru.quarevio.ActionButtonModel
import ru.quarevio.BasePresenterFragment
import ru.quarevio.ConfigurableScreen
import ru.quarevio.FragmentProfileBinding
import ru.quarevio.PopupMenuItem
import ru.quarevio.ProfileAdapter
import ru.quarevio.ProfileData
import ru.quarevio.ProfileItemDecoration
import ru.quarevio.ProfileItemsBundle
import ru.quarevio.ProfilePresenterImpl
import ru.quarevio.ProfileScrollListener
import ru.quarevio.ProfileView
import ru.quarevio.SortTypeSelectionListener
import ru.quarevio.SortTypesDialog
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.listitem.LListItemComponent
import ru.quarevio.client.features.popup.PopupMenu
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.lists.profile.views.actions.ProfileActionsView
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionButtonType
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionsType
import ru.quarevio.dimen
import ru.quarevio.drawable

class ProfileFragment : BasePresenterFragment<ProfilePresenterImpl>(), ProfileView, ConfigurableScreen {

    companion object {
        val TAG: String = ProfileFragment::class.java.name
    }

    private val smoothScroller by lazy { ProfileSmoothScroller(context) }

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

    override lateinit var presenter: ProfilePresenterImpl

    private var binding: FragmentProfileBinding? = null

    lateinit var adapter: ProfileAdapter

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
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
                    // The inflated root must be a LinearLayout. Any other root type fails this
                    // cast instead of producing the missing-view error.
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
                        missingId = R.id.v_shadow
                    } else {
                        missingId = R.id.rv_profile
                    }
                }
            }
        }
        // Reached only when one of the five required children was not found. No binding is stored
        // in that case.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun clearViews() {
        // The adapter is a fragment field that outlives the view, so it is detached before the
        // binding is dropped. Otherwise the old RecyclerView would stay referenced from it.
        binding!!.recyclerView.adapter = null
        binding = null
    }

    override fun setTitle(title: String) {
        binding!!.toolbar.setTitle(title)
    }

    override fun scrollToItemType(type: ProfileItemType?) {
        if (type != null) {
            val index = adapter.currentList.indexOfFirst { type == it.itemType }
            // A result of -1 (type not present) skips the scroll. So does 0, because the first
            // item is already at the top.
            if (index > 0) {
                smoothScroller.targetPosition = index
                // The scroll is posted so that it starts after the current layout pass rather than
                // during it.
                binding!!.recyclerView.post { binding!!.recyclerView.layoutManager?.startSmoothScroll(smoothScroller) }
            }
        }
    }

    override fun showReviewBottomSheet(phoneNumber: String) {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        bottomSheetDialog.setContentView(R.layout.profile_review_bottom_sheet_dialog)

        val sheetItem = bottomSheetDialog.findViewById<LListItemComponent>(R.id.sheet_item_component)

        sheetItem?.setOnClickListener {
            presenter.chooseReviewAction(phoneNumber, bottomSheetDialog)
        }

        bottomSheetDialog.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            // The adapter reaches the presenter only through a weak reference, so the adapter does
            // not keep the presenter strongly reachable.
            adapter.presenterRef = WeakReference(presenter)
            with(recyclerView) {
                layoutManager = LinearLayoutManager(context).apply {
                    // This value is used only when this list is nested inside another
                    // RecyclerView.
                    initialPrefetchItemCount = 10
                }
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
            actionButtons.onActionsClickListener = { presenter.onActionButtonClick(it) }
            setupView()
            toolbar.setOnBackButtonClickListener { presenter.onBackPressed() }
            toolbar.setOnRightButtonClickListener {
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

                PopupMenu.create(items) {
                    // The result is negative. For example, a value of 300 with a 48-pixel anchor
                    // and a 16-pixel offset gives -(300 - 48 - 16) = -236.
                    widthProvider = {
                        -(it - anchor.width - dimen(R.dimen.additional_actions_offset))
                    }
                    yOffset = menuVerticalOffset

                    // These ids must match the ids given to the PopupMenuItem entries above. Any
                    // other id is ignored.
                    onItemSelected = { itemId ->
                        when (itemId) {
                            "share" -> presenter.onShareClick()
                            "hide" -> presenter.onHideClick()
                            "report" -> presenter.onReportClick()
                        }
                    }
                }.show(anchor)
            }
        }
    }

    override fun showItems(ah: ProfileItemsBundle) {
        // The presenter is told only after the submitted list has been committed to the adapter,
        // so currentList already holds these items when onItemsShown runs.
        adapter.submitList(ah.items) { presenter.onItemsShown(ah) }
    }

    override fun showSortTypes(selected: String, sortTypes: List<String>) {
        SortTypesDialog.newInstance(
            getString(R.string.profile_dialog_reviews_sort_title),
            ArrayList(sortTypes),
            selected
        ).apply {
            onSortTypeSelected = SortTypeSelectionListener(this@ProfileFragment)
        }.show(parentFragmentManager, "SortTypesTag")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and any other request codes fall through to the superclass.
        when {
            // This result is consumed without further handling
            requestCode == 133 && resultCode == RESULT_OK -> Unit

            // A missing "key_selected_id" extra is passed on as -1.
            requestCode == 455 && resultCode == RESULT_OK && data != null -> {
                presenter.selectSortType(data.getIntExtra("key_selected_id", -1))
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun bindProfile(
        profile: ProfileData?,
        isProfileVisible: Boolean,
        isRequestRepeated: Boolean,
        isPending: Boolean
    ) {
        // A null profile leaves the action views exactly as they were.
        with(profile ?: return) {
            binding!!.run {
                // When the profile has no id of its own, the id from masterInfo is used. Both may
                // be null.
                actionButtons.bind(
                    id ?: masterInfo?.id,
                    phoneNumber,
                    masterInfo?.name,
                    actionRequestState == ActionsType.SUCCESS,
                    buttons.map { ActionButtonModel(it.title, it.value, it.type == ActionButtonType.LINK) },
                    isRequestRepeated,
                    isPending
                )
                // The buttons and their container are always shown or hidden together.
                actionButtons.visibility = if (isProfileVisible) View.VISIBLE else View.GONE
                actionsContainer.visibility = if (isProfileVisible) View.VISIBLE else View.GONE
            }
        }
    }
}
