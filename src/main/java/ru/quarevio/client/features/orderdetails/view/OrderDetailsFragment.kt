/*
 * Shows one order's details: a collapsing header and toolbar drawn from presenter state, a
 * RecyclerView of detail rows, and a bottom publish block inflated from a stub the first time it
 * is needed. The fragment is both the presenter's view and its router, so the presenter drives
 * rendering, dialogs, toasts and navigation through these overrides. injectDependencies builds the
 * component that supplies the presenter and adapter, and onViewCreated needs both, so injection
 * must come first. View references live in binding and publishBinding, which clearBinding drops; a
 * global-layout listener and a scroll listener feed layout and visibility facts back.
 */
package ru.quarevio.client.features.orderdetails.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import java.lang.ref.WeakReference
import java.util.Collections
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import ru.quarevio.client.dagger.modules.AppModule
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.ChooseFileDialog
import ru.quarevio.ChooserArguments
import ru.quarevio.ChooserDialogFactory
import ru.quarevio.CommonComponent
import ru.quarevio.DependencyProvider
import ru.quarevio.FragmentOrderDetailsBinding
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.OrderDetailsAdapter
import ru.quarevio.OrderDetailsComponent
import ru.quarevio.OrderDetailsDependencies
import ru.quarevio.OrderDetailsListItem
import ru.quarevio.ActionButtonItem
import ru.quarevio.DrawerCallbacks
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import ru.quarevio.client.wizard.StandaloneWizardActivity
import ru.quarevio.client.features.orderdetails.presentation.OrderDetailsPresenter
import ru.quarevio.OrderDetailsState
import ru.quarevio.OrderDetailsRouter
import ru.quarevio.OrderDetailsView
import ru.quarevio.RepeatedOrderRequest
import ru.quarevio.OrderId
import ru.quarevio.PublishBinding
import ru.quarevio.SeparatorItemDecoration
import ru.quarevio.StatusBarController
import ru.quarevio.client.R
import ru.quarevio.client.core.common.WizardType
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.text.LRegularTextView
import ru.quarevio.client.core.designsystem.text.TitleTextView
import ru.quarevio.client.core.view.CustomTextView
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos
import ru.quarevio.client.features.orderdetails.data.OrderDetailsButtonsState
import ru.quarevio.client.features.orderdetails.list.core.items.OrderDetailsItemType
import ru.quarevio.dimenPx
import ru.quarevio.drawable
import ru.quarevio.fragmentColor

/**
 * Besides its view and router roles, it offers a one-entry dependency map, built in
 * injectDependencies, to any code that looks it up as a DependencyProvider.
 */
class OrderDetailsFragment : ArgumentStateFragment<OrderDetailsPresenter>(),
    OrderDetailsView,
    OrderDetailsRouter,
    DependencyProvider {

    /**
     * On every scroll callback it reports each completely visible action button and account card
     * to the presenter, so the same row can be reported many times while it stays on screen.
     */
    private class OrderDetailsScrollListener(
        private val manager: LinearLayoutManager,
        private val fragment: OrderDetailsFragment
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Both finder calls return -1 (no position) when no row is fully visible; in that case
            // nothing is reported.
            val firstCompletelyVisiblePosition = manager.findFirstCompletelyVisibleItemPosition()
            if (firstCompletelyVisiblePosition < 0) return
            // If the last fully visible position is missing, the range shrinks to the first one
            // alone; for example first 2 and last 5 check rows 2, 3, 4 and 5, while first 2 and
            // last -1 check only row 2.
            val past = manager.findLastCompletelyVisibleItemPosition()
                .takeIf { it >= 0 } ?: firstCompletelyVisiblePosition
            for (visibleItemPosition in firstCompletelyVisiblePosition..past) {
                val viewType = fragment.adapter.getItemViewType(visibleItemPosition)
                // The adapter's view type is mapped back to an item kind; kinds other than the two
                // below are ignored.
                when (OrderDetailsItemType.fromViewType(viewType)) {
                    OrderDetailsItemType.ACTION -> {
                        val actionItem =
                            fragment.adapter.currentList[visibleItemPosition] as? ActionButtonItem
                        // A row of another kind at this view type ends the whole scan, not just this
                        // step.
                        actionItem ?: return
                        fragment.orderDetailsPresenter.onActionButtonShown(actionItem.type)
                    }
                    OrderDetailsItemType.ACCOUNT -> {
                        // No row data is read here; the card only needs to be on screen.
                        fragment.orderDetailsPresenter.onMicroProfileCardSeen()
                    }
                    else -> Unit
                }
            }
        }
    }

    companion object {
        /**
         * Ties the wizard launch in openWizard to the result check in onActivityResult.
         */
        private const val WIZARD_REQUEST_CODE = 903

        /**
         * The order id is stored in the arguments bundle through createArguments.
         */
        fun newInstance(orderId: OrderId) = OrderDetailsFragment().apply { arguments = createArguments(orderId) }

        /** A repeated order opens as the draft's summary. */
        fun newInstance(request: RepeatedOrderRequest) = newInstance(request.orderId.copy(isSummary = true))
    }

    /**
     * Assigned only in injectDependencies; being lateinit, any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderDetailsPresenter: OrderDetailsPresenter

    override fun getPresenter(): OrderDetailsPresenter = orderDetailsPresenter

    fun getScreenName(): String = "OrderDetailsFragment"

    /**
     * Lazy so the string is resolved on first use, when the fragment has a context; a read before
     * attachment would throw IllegalStateException.
     */
    private val confirmButtonLabel: String by lazy {
        getString(R.string.order_details_confirm_button_label)
    }
    private val publishButtonLabel: String by lazy {
        getString(R.string.order_details_publish_button_label)
    }

    /**
     * Height of the publish button container for the repeat-order case in updateButtons.
     */
    private val actionButtonDefaultHeight: Int by lazy {
        dimenPx(R.dimen.order_details_action_button_default_height)
    }
    /**
     * Height of the publish button container for every other non-default button state.
     */
    private val actionButtonMaxHeight: Int by lazy {
        dimenPx(R.dimen.order_details_action_button_max_height)
    }
    /**
     * Vertical margin handed to the separator decoration of the list.
     */
    private val verticalMargin: Int by lazy {
        dimenPx(R.dimen.order_detail_vertical_padding)
    }
    /**
     * Bottom padding the list gets back when the publish block is hidden.
     */
    private val defaultPaddingBottom: Int by lazy {
        dimenPx(R.dimen.order_details_default_bottom_padding)
    }
    /**
     * Resolved color int, not a resource id, because it goes straight to setBackgroundColor in the
     * summary state.
     */
    private val summaryToolbarBackground: Int by lazy {
        fragmentColor(R.color.white)
    }

    /**
     * Non-null while a listener waits for the publish block's height; it stops addLayoutListener
     * from registering a second one and lets clearBinding remove it.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Set in createView and cleared in clearBinding; the methods that use requireNotNull on it
     * throw IllegalArgumentException when called outside that span.
     */
    private var binding: FragmentOrderDetailsBinding? = null

    /**
     * Stays null until the publish stub is inflated; a ViewStub can be inflated only once, so this
     * field is the marker that the block already exists in the current view.
     */
    private var publishBinding: PublishBinding? = null

    /**
     * Kept across process and configuration restarts through onSaveInstanceState and
     * onViewCreated.
     */
    private var cancelOrderRequested: Boolean = false

    private lateinit var adapter: OrderDetailsAdapter

    /**
     * Holds exactly one entry, keyed by CommonComponent, once injectDependencies has run.
     */
    private lateinit var dependencyMap: Map<Class<*>, Any>
    override val dependencies: Map<Class<*>, Any>
        get() = dependencyMap

    /**
     * Inflates the layout without attaching it, then looks up every required child; any missing id
     * throws with its resource name, so a layout mismatch fails at creation instead of later.
     */
    override fun createView(inflater: LayoutInflater, viewGroup: ViewGroup?): View {
        val view = inflater.inflate(R.layout.order_details_fragment, viewGroup, false)
        val toolbar = ViewBindings.findChildViewById<ToolbarComponent>(view, R.id.order_details_actions_root)
            ?: throwMissingView(view, R.id.order_details_actions_root)
        val appBar = ViewBindings.findChildViewById<AppBarLayout>(view, R.id.order_details_appbar)
            ?: throwMissingView(view, R.id.order_details_appbar)
        // The result is not kept; the lookup only makes creation fail if this stub is absent from
        // the layout.
        ViewBindings.findChildViewById<ViewStub>(view, R.id.order_details_filling_progress)
            ?: throwMissingView(view, R.id.order_details_filling_progress)
        val publishStub = ViewBindings.findChildViewById<ViewStub>(view, R.id.order_details_publish)
            ?: throwMissingView(view, R.id.order_details_publish)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.order_details_root)
            ?: throwMissingView(view, R.id.order_details_root)
        val skeletonStub = ViewBindings.findChildViewById<ViewStub>(view, R.id.order_details_skeleton)
            ?: throwMissingView(view, R.id.order_details_skeleton)
        // Presence checks only, like the progress stub above: neither the space nor the collapsing
        // toolbar is stored.
        ViewBindings.findChildViewById<Space>(view, R.id.order_details_toolbar_actions_space)
            ?: throwMissingView(view, R.id.order_details_toolbar_actions_space)
        ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, R.id.order_details_toolbar_collapsing)
            ?: throwMissingView(view, R.id.order_details_toolbar_collapsing)
        val toolbarDescription =
            ViewBindings.findChildViewById<LRegularTextView>(view, R.id.order_details_toolbar_description)
                ?: throwMissingView(view, R.id.order_details_toolbar_description)
        val publishButton = ViewBindings.findChildViewById<LButton>(view, R.id.order_details_toolbar_publish_button)
            ?: throwMissingView(view, R.id.order_details_toolbar_publish_button)
        val toolbarRoot = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.order_details_toolbar_root)
            ?: throwMissingView(view, R.id.order_details_toolbar_root)
        val toolbarStatus = ViewBindings.findChildViewById<LRegularTextView>(view, R.id.order_details_toolbar_status)
            ?: throwMissingView(view, R.id.order_details_toolbar_status)
        val toolbarStatusIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.order_details_toolbar_status_icon)
            ?: throwMissingView(view, R.id.order_details_toolbar_status_icon)
        val toolbarTitle = ViewBindings.findChildViewById<TitleTextView>(view, R.id.order_details_toolbar_title)
            ?: throwMissingView(view, R.id.order_details_toolbar_title)
        val titleEditButton = ViewBindings.findChildViewById<RoundButton>(view, R.id.order_details_toolbar_title_edit)
            ?: throwMissingView(view, R.id.order_details_toolbar_title_edit)
        // The layout's root must be a CoordinatorLayout, or this cast throws ClassCastException.
        val root = view as CoordinatorLayout
        binding = FragmentOrderDetailsBinding(
            root,
            toolbar,
            appBar,
            publishStub,
            recyclerView,
            skeletonStub,
            toolbarDescription,
            publishButton,
            toolbarRoot,
            toolbarStatus,
            toolbarStatusIcon,
            toolbarTitle,
            titleEditButton
        )
        return root
    }

    /**
     * Returning Nothing lets the call sit on the right of the elvis operators above; the message
     * carries the full resource name from getResourceName.
     */
    private fun throwMissingView(view: View, id: Int): Nothing {
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A saved flag wins; on a first creation there is no bundle, so the field keeps its
        // current value, false by default. It is restored before the superclass call runs.
        cancelOrderRequested =
            savedInstanceState?.getBoolean("cancel_order_requested")
                ?: cancelOrderRequested
        super.onViewCreated(view, savedInstanceState)

        // The adapter gets the presenter only through a WeakReference, so the adapter does not
        // keep the presenter reachable on its own.
        adapter.presenterRef = WeakReference(orderDetailsPresenter)

        with(requireNotNull(binding)) {
            toolbar.setOnBackButtonClickListener { exit() }
            publishButton.setOnClickListener { orderDetailsPresenter.onVisibleInBoToggleClicked() }
            // Each new view gets a fresh layout manager and scroll listener, so listeners from an
            // earlier view are never stacked on this one.
            recyclerView.run {
                val manager = LinearLayoutManager(context)
                layoutManager = manager
                setRecycledViewPool(recycledViewPool)
                // The adapter outlives each view; swapAdapter with false attaches it without
                // forcing existing views to be removed and recycled.
                swapAdapter(this@OrderDetailsFragment.adapter, false)

                addOnScrollListener(
                    OrderDetailsScrollListener(
                        manager,
                        this@OrderDetailsFragment
                    )
                )
            }

            titleEditButton.setOnClickListener { orderDetailsPresenter.onSubjectsClicked() }

            // Separators use the vertical margin, the separator drawable and the separator offset
            // dimension.
            recyclerView.addItemDecoration(
                SeparatorItemDecoration(
                    verticalMargin,
                    drawable(R.drawable.order_details_separator),
                    dimenPx(R.dimen.order_details_separator_offset)
                )
            )
        }

        // openFilePicker passes this same request key to its chooser. A missing path list becomes
        // empty, and a missing image flag reads as false, so such a result is treated as
        // documents.
        childFragmentManager.setFragmentResultListener(ChooseFileDialog.REQUEST_KEY, viewLifecycleOwner) { _, bundle ->
            val paths = bundle.getStringArrayList(ChooseFileDialog.KEY_PATHS).orEmpty()
            if (bundle.getBoolean(ChooseFileDialog.KEY_IS_IMAGE)) {
                orderDetailsPresenter.onPhotosChosen(paths, ChoosePhotoFromLocalType.GALLERY, null)
            } else {
                orderDetailsPresenter.onDocumentsChosen(paths, null)
            }
        }

        // This extension registers on the parent fragment manager, so the result comes from
        // whoever edits the order there; a value that is not a WizardType reaches the presenter as
        // null.
        setFragmentResultListener("OrderEditRequestKey") { requestKey, bundle ->
            if (requestKey.equals("OrderEditRequestKey")) {
                val wizardType = bundle.get("OrderEditRequestDataKey") as? WizardType
                orderDetailsPresenter.onWizardResult(wizardType)
            }
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        // Making a ViewStub visible inflates it the first time, so the skeleton layout is only
        // built when progress is first shown.
        requireNotNull(binding).skeletonStub.isVisible = visible
    }

    override fun setContentVisible(visible: Boolean) {
        // Null-safe, so it does nothing once the binding has been cleared.
        binding?.recyclerView?.isVisible = visible
    }

    override fun renderState(state: OrderDetailsState) {
        when (state) {
            is OrderDetailsState.Summary -> {
                with(requireNotNull(binding)) {
                    toolbarRoot.isVisible = false
                    toolbar.setBackButtonVisibility(false)
                    toolbar.setBackgroundColor(summaryToolbarBackground)
                    toolbar.elevation =
                        resources.getDimension(R.dimen.order_details_summary_actions_elevation)
                    toolbar.setTitle(R.string.order_details_toolbar_title_summary)
                }
            }
            is OrderDetailsState.ContentState -> {
                with(requireNotNull(binding)) {
                    // A scroll offset of 0 means the list is at its top; for example offset 0
                    // expands the app bar and offset 120 collapses it, both without animation, so
                    // the header matches the list position on every render.
                    val offsetY = recyclerView.computeVerticalScrollOffset()
                    val isExpanded = offsetY == 0
                    appBar.setExpanded(isExpanded, false)
                    toolbar.apply {
                        isVisible = true
                        setBackButtonVisibility(true)
                        setTitle(state.title)
                        elevation = 0.0F
                    }

                    toolbarTitle.text = state.title
                    toolbarStatus.text = state.status
                    // The icon is shown only when the state carries a resource for it.
                    toolbarStatusIcon.isVisible = state.statusIcon != null
                    state.statusIcon?.let {
                        toolbarStatusIcon.setImageResource(it)
                    }
                    // The description text is set only when present, and its view is hidden
                    // otherwise.
                    state.description?.let(toolbarDescription::setText)
                    toolbarDescription.isVisible = state.description != null
                    with(publishButton) {
                        isVisible = state.isResponsesActionVisible
                        // When the action is shown, responses enabled gives the stop label and
                        // disabled gives the start label; the loading state goes to the button on
                        // each render.
                        if (state.isResponsesActionVisible) {
                            setText(
                                if (state.isResponsesEnabled) {
                                    R.string.order_details_toolbar_action_stop_responses
                                } else {
                                    R.string.order_details_toolbar_action_start_responses
                                }
                            )
                            setLoading(state.responsesActionState)
                        }
                    }
                }
            }
        }
    }

    /**
     * DEFAULT hides the publish block and every other state shows it. Label, height and cancel
     * visibility are set once, on the first visible call, from the state of that call; later calls
     * only show or hide the block and adjust the list's bottom padding.
     */
    override fun updateButtons(type: OrderDetailsButtonsState) {
        val isPublishVisible = type != OrderDetailsButtonsState.DEFAULT
        if (publishBinding == null && isPublishVisible) {
            val view = requireNotNull(binding).publishStub.inflate()
            val buttonContainer =
                ViewBindings.findChildViewById<FrameLayout>(view, R.id.order_details_publish_button)
                    ?: throwMissingView(view, R.id.order_details_publish_button)
            val cancel = ViewBindings.findChildViewById<CustomTextView>(view, R.id.order_details_publish_cancel)
                ?: throwMissingView(view, R.id.order_details_publish_cancel)
            val label = ViewBindings.findChildViewById<CustomTextView>(view, R.id.order_details_publish_label)
                ?: throwMissingView(view, R.id.order_details_publish_label)
            val loading = ViewBindings.findChildViewById<MaterialProgressBar>(view, R.id.order_details_publish_loading)
                ?: throwMissingView(view, R.id.order_details_publish_loading)
            val newBinding = PublishBinding(view as LinearLayout, buttonContainer, cancel, label, loading)

            // Starting hidden gives animatePublishBlock a visibility change to slide in.
            newBinding.root.isVisible = false
            publishBinding = newBinding
            // The block has no height until it is laid out, so the list padding is applied later
            // by the layout listener.
            addLayoutListener()

            // REPEAT_ORDER gets the publish label, the default height and a visible cancel; any
            // other visible state gets the confirm label, the max height and a hidden cancel.
            val (labelText, height) = if (type == OrderDetailsButtonsState.REPEAT_ORDER) {
                publishButtonLabel to actionButtonDefaultHeight
            } else {
                confirmButtonLabel to actionButtonMaxHeight
            }
            label.text = labelText
            val layoutParams = buttonContainer.layoutParams
            // Layout params are reassigned only when the height differs, since reassigning them
            // requests a new layout.
            if (layoutParams.height != height) {
                layoutParams.height = height
                buttonContainer.layoutParams = layoutParams
            }
            buttonContainer.setOnClickListener { orderDetailsPresenter.onPublishButtonClicked() }
            // Cancel leaves the screen the same way the toolbar's back button does.
            cancel.setOnClickListener { exit() }
            cancel.isVisible = type == OrderDetailsButtonsState.REPEAT_ORDER

            animatePublishBlock(newBinding, visible = isPublishVisible)
            // The block was just configured, animated and given a layout listener, so the shared
            // path below is skipped.
            return
        }

        // Nothing to animate when the block was never inflated, for example a DEFAULT state before
        // any visible one.
        publishBinding?.let {
            animatePublishBlock(it, isPublishVisible)
        }

        // Visible: the padding is recomputed from the block's height after the next layout.
        // Hidden: the list's bottom padding goes back to the default so no empty strip stays under
        // it.
        if (isPublishVisible) {
            addLayoutListener()
        } else binding?.recyclerView?.apply {
            setPaddingRelative(paddingStart, paddingTop, paddingEnd, defaultPaddingBottom)
        }
    }

    /**
     * Does nothing before the publish block exists. Only the label and cancel fade, together,
     * inside the button container; the progress bar is not a target of the transition.
     */
    override fun switchPublishState(isLoading: Boolean) {
        val currentPublishBinding = publishBinding ?: return

        val transitionSet = TransitionSet()
            .addTransition(Fade().addTarget(currentPublishBinding.cancel))
            .addTransition(Fade().addTarget(currentPublishBinding.label))
            .setOrdering(TransitionSet.ORDERING_TOGETHER)

        TransitionManager.beginDelayedTransition(currentPublishBinding.buttonContainer, transitionSet)

        currentPublishBinding.loading.isVisible = isLoading
        // While loading, a visible cancel becomes INVISIBLE so it keeps its space; a cancel that
        // is GONE, as outside the repeat-order case, stays GONE.
        if (isLoading) {
            currentPublishBinding.label.isVisible = false
            if (currentPublishBinding.cancel.isVisible) currentPublishBinding.cancel.isInvisible = true
        } else {
            currentPublishBinding.label.isVisible = true
            // Only an INVISIBLE cancel is restored, so a GONE one is not made visible when loading
            // ends.
            if (currentPublishBinding.cancel.isInvisible) currentPublishBinding.cancel.isVisible = true
        }
    }

    override fun showChooseFileDialog(isMultiSelect: Boolean) {
        // Shown in the child fragment manager, the one the file result listener is registered on.
        ChooseFileDialog.newInstance(isMultiSelect, null).show(childFragmentManager, "ChooseFileDialog")
    }

    override fun openFilePicker(filePaths: List<String>, isMultiSelect: Boolean) {
        // The existing file paths are handed to the chooser, and multi-select maps to the MULTI
        // count mode, otherwise SINGLE.
        ChooserDialogFactory.newInstance(
            ChooserArguments(
                mode = ChooserMode.FILE_PICKER,
                countMode = when {
                    isMultiSelect -> CountChosenPhotos.MULTI
                    else -> CountChosenPhotos.SINGLE
                },
                requestKey = ChooseFileDialog.REQUEST_KEY,
                socialTypes = emptyList(),
                photoUris = filePaths
            )
        ).apply {
            show(
                /* manager = */ childFragmentManager,
                /* tag     = */ "ChooseFileDialog"
            )
        }
    }

    override fun submitItems(list: List<OrderDetailsListItem>) {
        adapter.submitList(list)
    }

    override fun setSubjectsEditable(editable: Boolean) {
        binding?.titleEditButton?.isVisible = editable
    }

    override fun showError(error: Throwable) {
        // A throwable without a message is formatted with an empty string instead of null.
        Toast.makeText(requireContext(), getString(R.string.order_details_error, error.message.orEmpty()), Toast.LENGTH_LONG).show()
    }

    override fun showMessage(message: Int) {
        // The argument is a string resource id, shown as a short toast.
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun showAccountMistakeDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.order_details_account_mistake_title)
            .setMessage(R.string.order_details_account_mistake_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun exit() {
        // Pops the parent manager's back stack; the pop is asynchronous and does nothing when the
        // stack is empty.
        parentFragmentManager.popBackStack()
    }

    /** The order opens in the app's activity. */
    override fun openOrder(orderId: Long, isPublished: Boolean) {
        (activity as? DrawerCallbacks)?.goToOrder(orderId.toString(), null, false, null)
    }

    /** The repeated order's summary goes over these details, so back returns to them. */
    override fun openRepeatedOrder(orderId: Long) {
        (activity as? DrawerCallbacks)?.goToRepeatedOrder(orderId)
    }

    override fun openFile(path: String) {
        // The path is parsed as a URI for a view intent; if no app can handle it, startActivity
        // throws ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(path)))
    }

    override fun showImages(selected: Int, paths: List<String>) {
        // Only the selected path is opened; an index outside the list opens nothing.
        paths.getOrNull(selected)?.let(::openFile)
    }

    /** Support answers in the order's support chat, which the app's activity opens as a link. */
    override fun openSupport(supportChatId: String, orderId: OrderId) {
        (activity as? DrawerCallbacks)?.onDeepLink(
            DeepLinkPage.CHAT,
            bundleOf(DeepLinkParam.ORDER_ID.key to orderId.id, DeepLinkParam.CHAT_ID.key to supportChatId),
        )
    }

    /** The wizard runs in its own screen, the standalone wizard on the block's session; its end reloads the details. */
    override fun openWizard(
        domain: String?,
        type: WizardType,
        title: String?,
        sessionId: String?,
        blockId: Int,
        city: String,
        orderId: Long?,
        isSummary: Boolean,
    ) {
        // The wizard's screen names the same wizards in its own type.
        val start = StandaloneWizardActivity.StartContext(enumValueOf(type.name), title, sessionId, 1, null, null, false)
        // The wizard screen reads its start context from this extra, and its result returns to
        // onActivityResult under the wizard request code.
        startActivityForResult(Intent(requireContext(), StandaloneWizardActivity::class.java).putExtra("EXTRA_STANDALONE_WIZARD_START_CONTEXT", start), WIZARD_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful wizard result is forwarded; a cancelled one is ignored.
        if (requestCode == WIZARD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The type is read as any enum and mapped back to WizardType by name; a missing extra
            // gives null, and a name with no WizardType constant makes enumValueOf throw
            // IllegalArgumentException.
            val type = data?.getSerializableExtra(StandaloneWizardActivity.EXTRA_WIZARD_TYPE) as? Enum<*>
            orderDetailsPresenter.onWizardResult(type?.let { enumValueOf<WizardType>(it.name) })
        }
    }

    /**
     * Does nothing when the fragment has no context or the service is not a ClipboardManager.
     */
    override fun copyToClipboard(targetLabel: String, targetText: String) {
        (context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.apply {
            ClipData.newPlainText(
                targetLabel,
                targetText
            ).also { setPrimaryClip(it) }
        }
    }

    /**
     * Finds the parent dependencies, builds the order details component for the order in
     * moduleContext, and takes the presenter, adapter and child dependencies from it.
     */
    override fun injectDependencies(moduleContext: Parcelable?) {
        // A holder qualifies only if it is a DependencyProvider whose map contains the
        // OrderDetailsDependencies key; the cast then throws if that entry has another type.
        fun findDependencies(holder: Any?): OrderDetailsDependencies? =
            if (holder is DependencyProvider &&
                holder.dependencies.containsKey(OrderDetailsDependencies::class.java)
            ) {
                holder.dependencies[OrderDetailsDependencies::class.java] as OrderDetailsDependencies
            } else {
                null
            }

        // Walk up the parent fragments, then fall back to the activity and the application
        var fragment: Fragment? = parentFragment
        var fragmentDependencies: OrderDetailsDependencies? = null
        // The nearest ancestor fragment that provides the dependencies wins, before any farther
        // one is checked.
        while (fragment != null) {
            fragmentDependencies = findDependencies(fragment)
            if (fragmentDependencies != null) break
            fragment = fragment.parentFragment
        }

        // With no fragment match, the activity is tried, then the application; if none provides
        // them, injection throws.
        val parentDependencies = fragmentDependencies
            ?: findDependencies(activity)
            ?: findDependencies(activity?.application)
            ?: throw IllegalStateException("Can not find suitable dagger provider for $this")

        // The module context must be an OrderId; anything else, or null, throws.
        val moduleContextExtra = moduleContext as? OrderId
            ?: throw IllegalStateException(
                "Module context ${OrderId::class.simpleName.orEmpty()} not found"
            )

        val component = OrderDetailsComponent(
            AppModule(),
            parentDependencies,
            moduleContextExtra,
            this
        )

        // Both fields are set here, so onViewCreated can use them afterwards.
        orderDetailsPresenter = component.presenterProvider.get()
        adapter = component.adapterProvider.get()

        // singletonMap is immutable and has a single key, so a lookup here by any other class
        // finds nothing.
        dependencyMap = Collections.singletonMap(
            CommonComponent::class.java,
            component.dependencyProvider.get()
        )

        component.recycledViewPool.get()
    }

    override fun clearBinding() {
        // The listener is removed before the binding is dropped, because removal goes through the
        // root's ViewTreeObserver.
        layoutListener?.run {
            requireNotNull(binding).root.viewTreeObserver.removeOnGlobalLayoutListener(this)
            layoutListener = null
        }
        // Detaching the adapter, which outlives the view, lets the next view attach it again
        // through swapAdapter.
        binding?.recyclerView?.swapAdapter(null, false)
        binding = null
        // Clearing this makes the next visible updateButtons inflate the stub of the new view.
        publishBinding = null
    }

    /**
     * Registers at most one listener. It waits until the publish block has a real height, then
     * uses it as the list's bottom padding and unregisters; for example a block 168 px tall gives
     * 168 px of bottom padding. A height of 0 keeps it waiting, and a missing block unregisters
     * it.
     */
    private fun addLayoutListener() {
        if (layoutListener != null) return

        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = publishBinding?.root?.height
                when {
                    height == null -> {
                        binding?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        layoutListener = null
                    }
                    height > 0 -> {
                        binding?.let {
                            it.recyclerView.apply {
                                setPaddingRelative(paddingStart, paddingTop, paddingEnd, height)
                            }
                            it.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            layoutListener = null
                        }
                    }
                }
            }
        }

        requireNotNull(binding).root.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // Stored so the guard above and clearBinding can find it.
        layoutListener = listener
    }

    private fun animatePublishBlock(publishBinding: PublishBinding, visible: Boolean) {
        // The slide starts from the bottom edge 100 ms after the change, with the publish root as
        // its target.
        val transitionAppear = Slide(Gravity.BOTTOM)
            .setStartDelay(100L)
            .excludeChildren(requireNotNull(binding).root, true)
            .addTarget(publishBinding.root)
            .excludeChildren(publishBinding.root, true)

        // Begun on the fragment root so the visibility change on the next line is captured and
        // animated.
        TransitionManager.beginDelayedTransition(requireNotNull(binding).root, transitionAppear)
        publishBinding.root.isVisible = visible
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the key that onViewCreated reads back.
        outState.putBoolean(
            "cancel_order_requested",
            cancelOrderRequested
        )
    }

    /**
     * While the screen is started the status bar uses the background color; onStop sets it back to
     * primary_dark.
     */
    override fun onStart() {
        super.onStart()
        (activity as? StatusBarController)?.setStatusBarColor(R.color.background)
    }

    override fun onStop() {
        super.onStop()
        (activity as? StatusBarController)?.setStatusBarColor(R.color.primary_dark)
    }
}
