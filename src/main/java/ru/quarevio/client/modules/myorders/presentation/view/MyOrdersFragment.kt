/*
 * Shows the user's orders as a list, or an empty or error state with a login or retry button, and
 * passes clicks and visible-order events to the presenter. createView inflates the layout and
 * builds the binding. onViewCreated then creates the adapter from the presenter and wires up the
 * recycler and the buttons, so presenter must be set before the view is created. showOrders diffs
 * the new items against the adapter's items, replaces them and schedules a scroll to the top.
 * OrdersScrollListener reports each fully visible order row to the presenter as the list scrolls.
 */
package ru.quarevio.client.modules.myorders.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import ru.quarevio.ActivityLauncher
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.DimenUtils
import ru.quarevio.ErrorData
import ru.quarevio.MainListSection
import ru.quarevio.MyOrdersAdapter
import ru.quarevio.MyOrdersBinding
import ru.quarevio.MyOrdersActions as MyOrdersListener
import ru.quarevio.MyOrdersView
import ru.quarevio.OrdersDiffCallback
import ru.quarevio.ScrollToTopRunnable
import ru.quarevio.StatusBarController
import ru.quarevio.VerticalSpaceItemDecoration
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.text.HeadlineTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.client.core.designsystem.text.TitleTextView
import ru.quarevio.client.modules.myorders.data.OrdersListItem
import ru.quarevio.client.modules.myorders.data.OrdersListItem.Type
import ru.quarevio.replaceAll

class MyOrdersFragment : ArgumentStateFragment<MyOrdersListener>(), MyOrdersView, ActivityLauncher {

    companion object Companion {
        val TAG: String = MyOrdersFragment::class.java.name
    }

    /**
     * The dimension is read on first use, which happens in onViewCreated, so the fragment is
     * attached by then.
     */
    private val verticalSpaceHeight by lazy {
        DimenUtils.dimenFromFragment(this, R.dimen.orders_vertical_space_height)
    }

    /**
     * The binding is set by createView and cleared by clearBinding. Every method below that uses
     * it with !! throws if it is called while there is no view; setLoading is the only one that
     * tolerates a missing binding.
     */
    var binding: MyOrdersBinding? = null
    /**
     * The renamed JVM accessors keep this property's getter from clashing with the getPresenter
     * override below.
     */
    @get:JvmName("myOrdersPresenter") @set:JvmName("setMyOrdersPresenter")
    lateinit var presenter: MyOrdersListener
    /**
     * The adapter is created in onViewCreated; showOrders and the scroll listener read it, so
     * using them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: MyOrdersAdapter

    override fun getPresenter() = presenter

    override fun getFragmentTag() = TAG

    override fun clearBinding() {
        binding = null
    }

    /**
     * Several views are checked only for presence: the empty image, empty title, root, collapsing
     * toolbar and expanded title. The binding keeps just the root and seven children.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_my_orders, container, false)
        // Every required view is looked up in turn; the first missing one is reported
        var missingId = R.id.my_orders_appbar
        if (ViewBindings.findChildViewById<AppBarLayout>(view, R.id.my_orders_appbar) != null) {
            missingId = R.id.my_orders_buttons_container
            val buttonsContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.my_orders_buttons_container)
            if (buttonsContainer != null) {
                missingId = R.id.my_orders_create_new_order
                val createNewOrderButton = ViewBindings.findChildViewById<LButton>(view, R.id.my_orders_create_new_order)
                if (createNewOrderButton != null) {
                    missingId = R.id.my_orders_empty_group
                    val emptyGroup = ViewBindings.findChildViewById<Group>(view, R.id.my_orders_empty_group)
                    if (emptyGroup != null) {
                        missingId = R.id.my_orders_empty_image
                        if (ViewBindings.findChildViewById<ImageView>(view, R.id.my_orders_empty_image) != null) {
                            missingId = R.id.my_orders_empty_title
                            if (ViewBindings.findChildViewById<HeadlineTextView>(view, R.id.my_orders_empty_title) != null) {
                                missingId = R.id.my_orders_login
                                val loginButton = ViewBindings.findChildViewById<LButton>(view, R.id.my_orders_login)
                                if (loginButton != null) {
                                    missingId = R.id.my_orders_login_reason
                                    val loginReason = ViewBindings.findChildViewById<SRegularTextView>(view, R.id.my_orders_login_reason)
                                    if (loginReason != null) {
                                        missingId = R.id.my_orders_recycler
                                        val recycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.my_orders_recycler)
                                        if (recycler != null) {
                                            missingId = R.id.my_orders_root
                                            if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.my_orders_root) != null) {
                                                missingId = R.id.my_orders_toolbar
                                                val toolbar = ViewBindings.findChildViewById<ToolbarComponent>(view, R.id.my_orders_toolbar)
                                                if (toolbar != null) {
                                                    missingId = R.id.my_orders_toolbar_collapsing
                                                    if (ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, R.id.my_orders_toolbar_collapsing) != null) {
                                                        missingId = R.id.my_orders_toolbar_expanded_title
                                                        if (ViewBindings.findChildViewById<TitleTextView>(view, R.id.my_orders_toolbar_expanded_title) != null) {
                                                            // The layout's top view must be a CoordinatorLayout,
                                                            // or this cast throws.
                                                            val root = view as CoordinatorLayout
                                                            binding = MyOrdersBinding(root, buttonsContainer, createNewOrderButton, emptyGroup,
                                                                    loginButton, loginReason, recycler, toolbar)
                                                            return root
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null. missingId still holds the id set just
        // before that lookup, so a layout without the recycler reports my_orders_recycler.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is built each time the view is created, so a recreated view starts with an
        // empty list until showOrders runs.
        adapter = MyOrdersAdapter(presenter)

        binding!!.recycler.apply {
            adapter = this@MyOrdersFragment.adapter
            val verticalMargin = DimenUtils.dimenFromView(this, R.dimen.orders_skeleton_vertical_space_height)
            addItemDecoration(VerticalSpaceItemDecoration(verticalMargin, verticalSpaceHeight))
            val layoutManager = LinearLayoutManager(context)
            setLayoutManager(layoutManager)
            // The listener is given the same layout manager so that the positions it reads refer
            // to this recycler.
            addOnScrollListener(OrdersScrollListener(layoutManager, this@MyOrdersFragment))
        }

        binding!!.toolbar.setOnBackButtonClickListener { presenter.onBackPressed() }
        binding!!.createNewOrderButton.setOnClickListener {
            presenter.onCreateOrderClicked()
        }

        // showError replaces this listener with a retry handler, and hideError puts the login
        // handler back.
        binding!!.loginButton.setOnClickListener {
            presenter.onEmptyButtonClicked()
        }
    }

    /**
     * While the fragment is started, the status bar uses the background colour, and only if the
     * activity implements StatusBarController.
     */
    override fun onStart() {
        super.onStart()
        (activity as? StatusBarController)?.apply {
            setStatusBarColor(R.color.background)
        }
    }

    /**
     * On stop, primary_dark is restored, again only for a StatusBarController activity.
     */
    override fun onStop() {
        super.onStop()
        (activity as? StatusBarController)?.apply {
            setStatusBarColor(R.color.primary_dark)
        }
    }

    /**
     * The list is hidden, and the login button and its reason are shown or hidden together.
     */
    override fun showEmptyState(needShowLogin: Boolean) {
        binding!!.buttonsContainer.visibility = View.VISIBLE
        binding!!.emptyGroup.visibility = View.VISIBLE
        binding!!.recycler.visibility = View.GONE
        binding!!.loginButton.visibility = if (needShowLogin) View.VISIBLE else View.GONE
        binding!!.loginReason.visibility = if (needShowLogin) View.VISIBLE else View.GONE
    }

    /**
     * The login button and its reason can appear above a non-empty list when addLogin is true.
     */
    override fun showOrders(items: List<OrdersListItem>, addLogin: Boolean) {
        binding!!.apply {
            buttonsContainer.visibility = View.VISIBLE
            loginButton.visibility = if (addLogin) View.VISIBLE else View.GONE
            loginReason.visibility = if (addLogin) View.VISIBLE else View.GONE
            emptyGroup.visibility = View.GONE
            recycler.visibility = View.VISIBLE
        }

        val adapter = this.adapter
        // The diff is calculated while adapter.items still holds the previous list, so it must
        // come before replaceAll.
        val result = DiffUtil.calculateDiff(OrdersDiffCallback(adapter.items, items))
        result.dispatchUpdatesTo(adapter)
        adapter.items.replaceAll(items)
        // Posting delays the scroll until the view's message queue reaches it, which is after this
        // update has returned.
        binding!!.recycler.post(ScrollToTopRunnable(this))
    }

    /**
     * Only the create-order button reacts to loading, and with no view this does nothing.
     */
    override fun setLoading(loading: Boolean) {
        binding?.createNewOrderButton?.isEnabled = !loading
    }

    /**
     * message is a string resource id, not text.
     */
    override fun showMessage(message: Int) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /** A failed load: the empty state's title tells the error, and the login button makes way for a retry. */
    override fun showError(errorData: ErrorData) {
        showEmptyState(false)
        // The title is looked up through the root because the binding does not keep it. A null
        // description falls back to the generic error string.
        binding!!.root.findViewById<HeadlineTextView>(R.id.my_orders_empty_title).text =
            errorData.description ?: getString(R.string.my_orders_something_wrong)
        // The login button is forced visible even though showEmptyState(false) has just hidden it,
        // so it can serve as the retry button.
        binding!!.loginButton.visibility = View.VISIBLE
        binding!!.loginButton.setText(R.string.error_retry)
        binding!!.loginButton.setOnClickListener { presenter.onErrorRetryClicked() }
    }

    /**
     * This restores the empty-state title, the button text and the login handler, and hides the
     * empty group. It leaves the visibility of the buttons and the recycler as they were.
     */
    override fun hideError() {
        binding!!.root.findViewById<HeadlineTextView>(R.id.my_orders_empty_title).setText(R.string.my_orders_empty_title)
        binding!!.emptyGroup.visibility = View.GONE
        binding!!.loginButton.setText(R.string.my_orders_login)
        binding!!.loginButton.setOnClickListener { presenter.onEmptyButtonClicked() }
    }

    override fun onDestroyView() {
        // The adapter is detached while the binding still exists, before the base class tears down
        // the view.
        binding!!.recycler.adapter = null
        super.onDestroyView()
    }

    /**
     * This runs on every scroll callback, so an order that stays in view is reported again on each
     * scroll step.
     */
    class OrdersScrollListener(private val manager: LinearLayoutManager, private val fragment: MyOrdersFragment) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val from = manager.findFirstCompletelyVisibleItemPosition()
            // A negative position means no row is fully visible, so nothing is reported.
            if (from < 0) return

            // If there is no fully visible last row, only from is checked; rows 3 to 6 fully
            // visible gives the loop 3, 4, 5, 6.
            val to = manager.findLastCompletelyVisibleItemPosition().let {
                if (it < 0) from else it
            }

            for (i in from..to) {
                val viewTypeOrdinal = fragment.adapter.getItemViewType(i)
                // Only ORDER rows are reported, and an unknown view type makes fromOrdinal throw.
                if (Type.fromOrdinal(viewTypeOrdinal) != Type.ORDER) continue

                // Order rows that are not a MainListSection are skipped.
                val section = fragment.adapter.items[i] as? MainListSection
                        ?: continue
                fragment.presenter.onOrderShown(section.orderId, section.needsUpdate)
            }
        }
    }
}
