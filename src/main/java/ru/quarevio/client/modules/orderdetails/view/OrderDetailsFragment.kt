/*
 * Runs the order details screen. createView inflates the layout and gathers its views into
 * OrderDetailsViewHolder, and onViewCreated wires the list, adapter and click handlers to the
 * presenter. The presenter then drives rendering through the OrderDetailsView calls: toolbar
 * state, list items, a fill-progress bar and a bottom publish panel. The progress bar and the
 * publish panel come from ViewStubs that are inflated only when first needed. A one-shot global
 * layout listener copies the panel's measured height into the list's bottom padding. Wizard and
 * cancel results return through onActivityResult, and cancelOrderRequested is saved in the
 * instance state.
 */
package ru.quarevio.client.modules.orderdetails.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import java.lang.ref.WeakReference

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import ru.quarevio.BackPressHandler
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.FactoryHolder
import ru.quarevio.OrderDetailsAdapter
import ru.quarevio.OrderDetailsItem
import ru.quarevio.OrderDetailsListItem
import ru.quarevio.OrderDetailsListener
import ru.quarevio.OrderDetailsPresenter
import ru.quarevio.OrderDetailsSummaryState
import ru.quarevio.OrderDetailsView
import ru.quarevio.OrderDetailsViewHolder
import ru.quarevio.Presenter
import ru.quarevio.PublishViewHolder
import ru.quarevio.ProgressViewHolder
import ru.quarevio.SeparatorItemDecoration
import ru.quarevio.StatusBarHost
import ru.quarevio.getColorRes
import ru.quarevio.getDimenRes
import ru.quarevio.getStringRes
import ru.quarevio.setLayoutHeight
import ru.quarevio.client.R
import ru.quarevio.client.modules.orderdetails.data.OrderDetailsActionType
import ru.quarevio.client.modules.orderdetails.data.OrderDetailsButtonsState
import ru.quarevio.client.modules.orderdetails.view.list.items.OrderDetailsItemType
import ru.quarevio.client.wizard.StandaloneWizardActivity
import ru.quarevio.client.wizard.WizardType
import ru.quarevio.android.view.AlertBuilder
import ru.quarevio.android.view.CustomTextView

/**
 * Most view-touching methods dereference viewHolder with !!, so they may only run between
 * createView and releaseViews.
 */
class OrderDetailsFragment : LegacyPresenterFragment(), OrderDetailsView, BackPressHandler {

    /**
     * Resolved on the first read and then cached for the life of the fragment instance.
     */
    private val confirmButtonLabel: String by lazy { getStringRes(R.string.order_details_confirm_button_label) }
    private val publishButtonLabel: String by lazy { getStringRes(R.string.order_details_publish_button_label) }
    private val actionButtonDefaultHeight: Int by lazy { getDimenRes(R.dimen.order_details_action_button_default_height) }
    private val actionButtonMaxHeight: Int by lazy { getDimenRes(R.dimen.order_details_action_button_max_height) }
    private val verticalMargin: Int by lazy { getDimenRes(R.dimen.order_detail_vertical_padding) }
    private val defaultPaddingBottom: Int by lazy { getDimenRes(R.dimen.order_details_default_bottom_padding) }
    private val summaryToolbarBackground: Int by lazy { getColorRes(R.color.pr_white) }

    /**
     * Set in createView and cleared in releaseViews, so null means the fragment has no views.
     */
    private var viewHolder: OrderDetailsViewHolder? = null
    /**
     * Stays null until showButtons inflates the publish stub. A non-null value means the stub is
     * spent and must not be inflated again.
     */
    private var publishViewHolder: PublishViewHolder? = null
    /**
     * Stays null until showProgress inflates the progress stub for a positive value.
     */
    private var progressViewHolder: ProgressViewHolder? = null

    /**
     * Both must be assigned before onViewCreated, which reads them. Reading an unassigned lateinit
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: OrderDetailsPresenter
    lateinit var adapter: OrderDetailsAdapter
    /**
     * Non-null while a padding listener is registered. addLayoutListener uses this to avoid
     * registering a second one.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Set by setCancelRequested, written in onSaveInstanceState and restored in onViewCreated. It
     * picks the presenter callback for a request code 3110 result.
     */
    private var cancelOrderRequested = false

    /**
     * Each lookup throws with the resource name if an ID is missing, so the layout must contain
     * every view listed here.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_order_details, container, false)
        val backArrow = view.findRequiredView<ImageView>(R.id.order_details_actions_back_arrow)
        val actionsRoot = view.findRequiredView<LinearLayout>(R.id.order_details_actions_root)
        val actionsTitle = view.findRequiredView<CustomTextView>(R.id.order_details_actions_title)
        val appBar = view.findRequiredView<AppBarLayout>(R.id.order_details_appbar)
        val fillingProgress = view.findRequiredView<ViewStub>(R.id.order_details_filling_progress)
        val publish = view.findRequiredView<ViewStub>(R.id.order_details_publish)
        val list = view.findRequiredView<RecyclerView>(R.id.order_details_root)
        val skeleton = view.findRequiredView<ViewStub>(R.id.order_details_skeleton)
        val actionsSpace = view.findRequiredView<Space>(R.id.order_details_toolbar_actions_space)
        val collapsingToolbar = view.findRequiredView<CollapsingToolbarLayout>(R.id.order_details_toolbar_collapsing)
        val description = view.findRequiredView<CustomTextView>(R.id.order_details_toolbar_description)
        val toolbarPublishButton = view.findRequiredView<FrameLayout>(R.id.order_details_toolbar_publish_button)
        val toolbarPublishLabel = view.findRequiredView<CustomTextView>(R.id.order_details_toolbar_publish_label)
        val toolbarPublishLoading = view.findRequiredView<ProgressBar>(R.id.order_details_toolbar_publish_loading)
        val toolbarRoot = view.findRequiredView<LinearLayout>(R.id.order_details_toolbar_root)
        val toolbarTitle = view.findRequiredView<CustomTextView>(R.id.order_details_toolbar_title)
        // The cast assumes the layout's root is a CoordinatorLayout. Any other root throws
        // ClassCastException.
        val root = view as CoordinatorLayout
        // Arguments are positional, so their order must match the holder's constructor.
        viewHolder = OrderDetailsViewHolder(
            root, backArrow, actionsRoot, actionsTitle, appBar, fillingProgress, publish, list, skeleton,
            actionsSpace, collapsingToolbar, description, toolbarPublishButton, toolbarPublishLabel,
            toolbarPublishLoading, toolbarRoot, toolbarTitle
        )
        return root
    }

    // Looks up a child view, failing with the view's resource name when it is absent.
    private fun <T : View> View.findRequiredView(id: Int): T =
            findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    override fun getFragmentTag(): String = TAG

    /**
     * The layout listener is removed first because it is registered on viewHolder.root, which is
     * unreachable after the holder is nulled.
     */
    override fun releaseViews() {
        globalLayoutListener?.let {
            viewHolder!!.root.viewTreeObserver.removeOnGlobalLayoutListener(it)
            globalLayoutListener = null
        }
        // The adapter is a field that outlives these views, so it is detached here and attached
        // again by swapAdapter in onViewCreated.
        viewHolder!!.list.swapAdapter(null, false)
        viewHolder = null
        publishViewHolder = null
        progressViewHolder = null
    }

    override fun providePresenter(): Presenter? = presenter

    /**
     * Uses a safe call, so it does nothing once the views are released.
     */
    override fun setLoadingVisible(loading: Boolean) {
        viewHolder?.loadingView?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Summary gives a white, elevated toolbar with the details block and back arrow hidden.
     * Details colours everything from hasCategory and isChangingResponsesState.
     */
    override fun renderSummaryState(state: OrderDetailsSummaryState) = with(viewHolder!!) {
        when (state) {
            is OrderDetailsSummaryState.Summary -> {
                details.visibility = View.GONE
                backButton.visibility = View.GONE
                toolbar.setBackgroundColor(summaryToolbarBackground)
                toolbar.elevation = resources.getDimension(R.dimen.order_details_summary_actions_elevation)
                toolbarTitle.setText(R.string.order_details_toolbar_title_summary)
            }
            is OrderDetailsSummaryState.Details -> {
                // Expands the app bar, without animation, only when the list sits at offset 0. For
                // example, an offset of 240 leaves it collapsed.
                val firstPosition = list.computeVerticalScrollOffset() == 0
                appBar.setExpanded(firstPosition, false)
                details.visibility = View.VISIBLE
                backButton.visibility = View.VISIBLE
                orderStateText.text = state.orderTitle
                toolbarTitle.text = state.orderTitle
                orderPrice.visibility = if (state.price != null) View.VISIBLE else View.GONE
                state.price?.let {
                    orderPrice.setText(it)
                }
                // Throws if the fragment is detached when a Details state arrives.
                val ctx = context!!
                val hasCategory = state.hasCategory
                // Green only when hasCategory is true and no responses change is running,
                // otherwise grey. The status bar call below repeats the same condition.
                val statusColor = ContextCompat.getColor(
                    ctx,
                    if (hasCategory && !state.isChangingResponsesState) R.color.pr_green else R.color.pr_profile_grey
                )
                details.setBackgroundColor(statusColor)
                toolbar.elevation = 0.toFloat()
                toolbar.setBackgroundColor(statusColor)
                (activity as? StatusBarHost)?.setStatusBarColor(
                    if (hasCategory && !state.isChangingResponsesState) R.color.pr_green else R.color.pr_profile_grey,
                    !hasCategory || state.isChangingResponsesState
                )
                // A running change wins over category. hasCategory=true with
                // isChangingResponsesState=true gives pr_grey_7 text on a grey background.
                val textColor = when {
                    state.isChangingResponsesState -> ContextCompat.getColor(ctx, R.color.pr_grey_7)
                    state.hasCategory -> ContextCompat.getColor(ctx, R.color.pr_white)
                    else -> ContextCompat.getColor(ctx, R.color.black)
                }
                orderStateText.setTextColor(textColor)
                orderPrice.setTextColor(textColor)
                toolbarTitle.setTextColor(textColor)
                backButton.imageTintList = when {
                    hasCategory && !state.isChangingResponsesState -> ContextCompat.getColorStateList(ctx, R.color.pr_white)
                    else -> ContextCompat.getColorStateList(ctx, R.color.black)
                }
                // When canChangeResponses is false the button is hidden, and its label, spinner
                // and tints keep whatever an earlier state set.
                responsesButton.visibility = if (state.canChangeResponses) View.VISIBLE else View.GONE
                if (state.canChangeResponses) {
                    // The label depends only on hasCategory, not on whether a change is in
                    // progress.
                    responsesButtonText.setText(
                        if (hasCategory) R.string.order_details_toolbar_action_stop_responses
                        else R.string.order_details_toolbar_action_start_responses
                    )
                    // The label and spinner are mutually exclusive: one is VISIBLE and the other
                    // GONE.
                    responsesButtonText.visibility =
                        if (!state.isChangingResponsesState) View.VISIBLE else View.GONE
                    responsesButtonProgress.visibility =
                        if (state.isChangingResponsesState) View.VISIBLE else View.GONE
                    // With a category the button is white with black text and spinner. Without one
                    // it is red with white text and spinner.
                    responsesButton.backgroundTintList = ContextCompat.getColorStateList(
                        ctx,
                        if (hasCategory) R.color.pr_white else R.color.pr_red
                    )
                    responsesButtonText.setTextColor(
                        ContextCompat.getColor(ctx, if (hasCategory) R.color.black else R.color.pr_white)
                    )
                    responsesButtonProgress.indeterminateTintList = ContextCompat.getColorStateList(
                        ctx,
                        if (hasCategory) R.color.black else R.color.pr_white
                    )
                }
            }
        }
    }

    override fun showItems(items: List<OrderDetailsListItem>) {
        adapter.submitList(items)
    }

    /**
     * Once the bar exists, every call animates it, including a call with 0. Before that, values of
     * 0 or less are ignored and the stub stays uninflated. For example, 0 then 40 gives no
     * inflation for 0, then inflation and an animation to 40.
     */
    override fun showProgress(progress: Int) {
        when {
            progressViewHolder != null ->
                animateProgress(progressViewHolder!!, progress)
            progress > 0 -> {
                val view = viewHolder!!.progressLoading.inflate()
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                // The cast assumes the stub's layout root is a ProgressBar.
                with(ProgressViewHolder(view as ProgressBar)) {
                    progressViewHolder = this
                    animateProgress(this, progress)
                }
            }
        }
    }

    /**
     * Animates the bar's "progress" property from its current value to the target after a 100 ms
     * delay, over 500 ms. Each call starts its own animator.
     */
    private fun animateProgress(holder: ProgressViewHolder, progress: Int) {
        with(holder) {
            ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, progress).apply {
                startDelay = 100
                duration = 500
            }.start()
        }
    }

    /**
     * Any state other than DEFAULT shows the panel, and DEFAULT hides it.
     */
    override fun showButtons(state: OrderDetailsButtonsState) = with(viewHolder!!) {
        val show = state != OrderDetailsButtonsState.DEFAULT
        val holder = publishViewHolder
        when {
            // The label, height and cancel visibility are set only here, on first inflation. Later
            // calls only toggle visibility, so a changed state does not relabel the panel.
            holder == null && show -> {
                val view = publishStub.inflate()
                val publishButtonView = view.findRequiredView<FrameLayout>(R.id.order_details_publish_button)
                val publishCancel = view.findRequiredView<CustomTextView>(R.id.order_details_publish_cancel)
                val publishLabel = view.findRequiredView<CustomTextView>(R.id.order_details_publish_label)
                val publishLoading = view.findRequiredView<MaterialProgressBar>(R.id.order_details_publish_loading)
                publishViewHolder = PublishViewHolder(
                    view as LinearLayout, publishButtonView, publishCancel, publishLabel, publishLoading
                ).also { pw ->
                    pw.root.visibility = View.GONE
                    // Called again after the when block; the null check in addLayoutListener makes
                    // the second call a no-op.
                    addLayoutListener()
                    // REPEAT_ORDER gets the publish label, the default height and a visible cancel
                    // button. Every other non-DEFAULT state gets the confirm label, the max height
                    // and no cancel.
                    val labelAndHeight: Pair<String, Int> = when (state) {
                        OrderDetailsButtonsState.REPEAT_ORDER ->
                            publishButtonLabel to actionButtonDefaultHeight
                        else ->
                            confirmButtonLabel to actionButtonMaxHeight
                    }
                    val (label, height) = labelAndHeight
                    pw.publishButtonLabel.text = label
                    pw.publishButton.setLayoutHeight(height)
                    pw.publishButton.setOnClickListener {
                        presenter.onPublishClicked()
                    }
                    pw.cancelButton.setOnClickListener {
                        presenter.onActionClicked(OrderDetailsActionType.CANCEL)
                    }
                    pw.cancelButton.visibility =
                        if (state == OrderDetailsButtonsState.REPEAT_ORDER) View.VISIBLE else View.GONE
                    // The root was set to GONE just above, so the slide animates it from hidden to
                    // shown.
                    animatePublishVisibility(pw, show)
                }
            }
            // When no panel exists and show is false, nothing is inflated and only the padding
            // reset below runs.
            holder != null ->
                animatePublishVisibility(holder, show)
        }
        // Showing waits for the listener to apply the panel height. Hiding restores the default
        // bottom padding at once.
        if (show) {
            addLayoutListener()
        } else {
            list.setPaddingRelative(list.paddingStart, list.paddingTop, list.paddingEnd, defaultPaddingBottom)
        }
    }

    /**
     * Registers at most one listener. It stays attached through layout passes where the panel
     * height is 0 (GONE or not yet measured). At the first pass with a positive height it sets the
     * list's bottom padding to that height and unregisters itself.
     */
    private fun addLayoutListener() {
        if (globalLayoutListener == null) {
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // If the panel holder is gone, the listener unregisters itself. The return
                    // exits onGlobalLayout without touching padding.
                    val paddingBottom = publishViewHolder?.root?.height ?: run {
                        viewHolder?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        globalLayoutListener = null
                        return
                    }
                    if (paddingBottom > 0) {
                        viewHolder?.list?.let {
                            it.setPaddingRelative(it.paddingStart, it.paddingTop, it.paddingEnd, paddingBottom)
                        }
                        viewHolder?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        globalLayoutListener = null
                    }
                }
            }
            // Requires live views because of the !! on viewHolder.
            viewHolder!!.root.viewTreeObserver.addOnGlobalLayoutListener(listener)
            globalLayoutListener = listener
        }
    }

    /**
     * Does nothing if the publish panel was never inflated. The fade is limited to the button, and
     * label and spinner fade together.
     */
    override fun switchPublishState(repeat: Boolean) {
        publishViewHolder?.let { holder ->
            val tr = TransitionSet()
                    .addTransition(Fade().addTarget(holder.publishButtonLabel))
                    .addTransition(Fade().addTarget(holder.publishButtonProgress))
                    .setOrdering(TransitionSet.ORDERING_TOGETHER)
            TransitionManager.beginDelayedTransition(holder.publishButton, tr)
            when {
                repeat -> {
                    holder.publishButtonProgress.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the label's space in the button's layout
                    // while the spinner shows.
                    holder.publishButtonLabel.visibility = View.INVISIBLE
                }
                else -> {
                    holder.publishButtonProgress.visibility = View.GONE
                    holder.publishButtonLabel.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun animatePublishVisibility(holder: PublishViewHolder, show: Boolean) {
        // beginDelayedTransition captures the current state, so it must run before the visibility
        // assignment below for the change to slide from the bottom.
        TransitionManager.beginDelayedTransition(viewHolder!!.root, Slide(Gravity.BOTTOM).apply {
            startDelay = 100
            excludeChildren(viewHolder!!.root, true)
            addTarget(holder.root)
            excludeChildren(holder.root, true)
        })
        holder.root.visibility = when {
            show -> View.VISIBLE
            else -> View.GONE
        }
    }

    /**
     * With no context, neither the flag nor the launch happens.
     */
    override fun setCancelRequested(hasCancelRequest: Boolean) {
        context?.let { ctx ->
            cancelOrderRequested = hasCancelRequest
            FactoryHolder.launch(ctx, this)
        }
    }

    /**
     * The dialog is dismissible and has one secondary button. No click action is attached to it
     * here.
     */
    override fun showMicroprofileMistakeDialog() {
        context?.let { ctx ->
            AlertBuilder(ctx).apply {
                messageRes = R.string.order_details_microprofile_mistake_dialog_description
                cancelable = true
                setSecondaryButton(R.string.order_details_dialog_microprofile_mistake_confirm)
            }.build().show()
        }
    }

    override fun openStandaloneWizard(
        type: WizardType,
        title: String,
        subtitle: String,
        stepsCount: Int,
        firstQuestionText: String,
        hotword: Int?,
        isFirstStepOptional: Boolean,
    ) {
        // Request code 903 is the value onActivityResult matches to route the wizard's result.
        // With no context the wizard is not started.
        context?.let { ctx ->
            startActivityForResult(
                Intent(ctx, StandaloneWizardActivity::class.java)
                    .putExtra(
                        "EXTRA_STANDALONE_WIZARD_START_CONTEXT",
                        StandaloneWizardActivity.StartContext(
                            type,
                            title,
                            subtitle,
                            stepsCount,
                            firstQuestionText,
                            hotword,
                            isFirstStepOptional
                        )
                    ),
                903
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Adds the help menu after whatever the superclass inflates.
        inflater.inflate(R.menu.menu_details_help, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Notifies the presenter, but the returned value still comes from super, so this method
        // does not report the item as consumed.
        if (item.itemId == R.id.action_order_details_help) {
            presenter.onHelpClicked()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hides the host toolbar while the fragment is started; onStop shows it again.
     */
    override fun onStart() {
        super.onStart()
        (activity as? StatusBarHost)?.setToolbarVisible(false)
    }

    /**
     * Also resets the status bar colour that renderSummaryState may have changed.
     */
    override fun onStop() {
        super.onStop()
        (activity as? StatusBarHost)?.setToolbarVisible(true)
        (activity as? StatusBarHost)?.setStatusBarColor(R.color.primary_dark, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // A CANCEL_ORDER wizard type reports a cancellation. Any other type, or a missing or
            // non-WizardType extra, reports a change.
            requestCode == 903 && resultCode == Activity.RESULT_OK -> {
                when (data?.getSerializableExtra("EXTRA_WIZARD_TYPE") as? WizardType) {
                    WizardType.CANCEL_ORDER -> presenter.onOrderCancelled()
                    else -> presenter.onOrderChanged()
                }
            }
            // For code 3110 the saved flag, not the result data, decides between cancellation and
            // change.
            requestCode == 3110 && resultCode == Activity.RESULT_OK -> {
                when (cancelOrderRequested) {
                    true -> presenter.onOrderCancelled()
                    else -> presenter.onOrderChanged()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This key must match the one read in onViewCreated.
        outState.putBoolean("cancel_order_requested", cancelOrderRequested)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The flag is restored before super.onViewCreated runs.
        if (savedInstanceState != null) {
            cancelOrderRequested = savedInstanceState.getBoolean("cancel_order_requested", false)
        }
        super.onViewCreated(view, savedInstanceState)
        val listener: OrderDetailsListener? = presenter
        if (listener != null) {
            // The adapter holds the presenter only through a WeakReference, so the adapter does
            // not keep it strongly reachable.
            adapter.listenerRef = WeakReference(listener)
        } else {
            adapter.listenerRef?.clear()
        }

        viewHolder!!.backButton.setOnClickListener { goBack() }
        viewHolder!!.responsesButton.setOnClickListener { presenter.onResponsesButtonClicked() }

        viewHolder!!.list.apply {
            // The manager is kept in a local so the scroll listener can query visible positions.
            val manager = LinearLayoutManager(context).also { layoutManager = it }
            setRecycledViewPool(recycledViewPool)
            swapAdapter(this@OrderDetailsFragment.adapter, false)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Runs on every scroll callback, so a row that stays fully visible is reported to
                // the presenter again on each scroll event.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val firstCompletelyVisible = manager.findFirstCompletelyVisibleItemPosition()
                    // A negative value means no item is fully visible, for example one item taller
                    // than the viewport.
                    if (firstCompletelyVisible < 0) {
                        return
                    }
                    // If no last fully visible item is found, the range shrinks to the first item
                    // alone.
                    val lastCompletelyVisible = manager
                        .findLastCompletelyVisibleItemPosition()
                        .takeIf { it >= 0 } ?: firstCompletelyVisible
                    val listAdapter = this@OrderDetailsFragment.adapter
                    for (i in firstCompletelyVisible..lastCompletelyVisible) {
                        // item types are told apart by their declaration order
                        when (OrderDetailsItemType.fromViewType(listAdapter.getItemViewType(i)).ordinal) {
                            7 ->
                                presenter.onButtonShown()
                            6 -> {
                                // If the row is not an OrderDetailsItem, break ends the whole
                                // loop, and later visible rows are not checked.
                                val item = listAdapter.currentList[i] as? OrderDetailsItem ?: break
                                presenter.onPhoneShown(item.id)
                            }
                        }
                    }
                }
            })
        }
        // Loaded without a theme, because null is passed.
        val separator = resources.getDrawable(R.drawable.order_details_separator, null)
        val separatorNotFilled = resources.getDrawable(R.drawable.order_details_separator_not_filled, null)
        // verticalMargin and both separators go to the decoration. A fresh list comes with each
        // view creation, so it is added once per view.
        val sp = SeparatorItemDecoration(verticalMargin, separator, separatorNotFilled)
        viewHolder!!.list.addItemDecoration(sp)
    }

    companion object {
        /**
         * The class's fully qualified name, returned by getFragmentTag.
         */
        val TAG: String = OrderDetailsFragment::class.java.getName()
    }
}
