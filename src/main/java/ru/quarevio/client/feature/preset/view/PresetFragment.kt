/*
 * A preset-order screen built on ArgumentStateFragment. It builds its view binding by hand, finds
 * PresetDependencies up the fragment, activity and application chain, and assembles a presenter
 * and navigator from dagger providers. After that it only draws what the presenter pushes in
 * (title, header, price items, loading state, order success) and sends user taps back to the
 * presenter. The binding exists from a successful createView until clearBinding, and every view
 * access in between uses `!!`. Calling a screen method outside that window throws
 * NullPointerException.
 */
package ru.quarevio.client.feature.preset.view

import android.app.Application
import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.DependencyProvider
import ru.quarevio.DialogBuilder
import ru.quarevio.DialogResult
import ru.quarevio.NavigationEvents
import ru.quarevio.NavigationResult
import ru.quarevio.DimenUtils
import dagger.internal.InstanceFactory
import ru.quarevio.PresetAnalyticsProvider
import ru.quarevio.PresetApiProvider
import ru.quarevio.PresetData
import ru.quarevio.PresetDependencies
import ru.quarevio.PresetDividerDecoration
import ru.quarevio.PresetFragmentBinding
import ru.quarevio.PresetContact
import ru.quarevio.PresetInteractorFactory
import ru.quarevio.PresetItemFactory
import ru.quarevio.PresetMapperFactory
import ru.quarevio.PresetModule
import ru.quarevio.PresetNavigator
import ru.quarevio.PresetPresenter
import ru.quarevio.PresetPresenterFactory
import ru.quarevio.PresetRecyclerAdapter
import ru.quarevio.PresetResourcesProvider
import ru.quarevio.PresetRouterProvider
import ru.quarevio.PresetScreen
import dagger.internal.DoubleCheck
import ru.quarevio.ViewUtils
import ru.quarevio.client.R
import ru.quarevio.client.core.view.CustomTextView
import ru.quarevio.client.core.view.LoadButtonView
import ru.quarevio.client.core.view.util.applyUrlSpan
import ru.quarevio.client.features.paywall.list.holders.applyBoldTypeface

/**
 * The presenter drives the view through PresetScreen, and NavigationResult delivers dialog results
 * back through onMessage.
 */
class PresetFragment : ArgumentStateFragment<PresetPresenter>(), PresetScreen, NavigationResult {

    /**
     * Assigned only at the end of a successful createView and reset by clearBinding.
     */
    private var binding: PresetFragmentBinding? = null
    /**
     * Stays null until injectDependencies runs. The adapter captures whatever value it holds when
     * the lazy adapter is first built.
     */
    private var navigator: PresetNavigator? = null

    /**
     * Reading this before injectDependencies has run throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: PresetPresenter

    override fun getPresenter() = presenter

    /**
     * Resolved once, on the first showOrderCreated that builds a link, and reused after that.
     */
    private val linkColor: Int by lazy {
        DimenUtils.getColor(this, R.color.view_black)
    }
    /**
     * Outlives the view. clearBinding detaches it, and the next onViewCreated attaches the same
     * instance again.
     */
    private val presetRecyclerAdapter: PresetRecyclerAdapter by lazy {
        PresetRecyclerAdapter(
            PresetItemFactory(),
            navigator
        )
    }

    override fun getFragmentTag(): String = TAG

    override fun setOrderInProgress(isLoading: Boolean) {
        binding!!.orderButton.setLoading(isLoading)
    }

    /**
     * Looks up the required children in a fixed order and stops at the first one that is absent.
     * For example, if the image and background are found but the order button is not, missingId
     * already holds preset_order_button_tv when that lookup fails, so the exception names the
     * order button.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.preset_fragment, container, false)
        // The root must be a ConstraintLayout. Otherwise this cast throws ClassCastException
        // before any lookup runs.
        val layout = view as ConstraintLayout
        // Id of the first child view that could not be found
        var missingId = R.id.preset_image_done
        val doneImageIv = ViewBindings.findChildViewById<ImageView>(view, R.id.preset_image_done)
        if (doneImageIv != null) {
            missingId = R.id.preset_order_background_v
            val orderBackground = ViewBindings.findChildViewById<View>(view, R.id.preset_order_background_v)
            if (orderBackground != null) {
                missingId = R.id.preset_order_button_tv
                val orderButton = ViewBindings.findChildViewById<LoadButtonView>(view, R.id.preset_order_button_tv)
                if (orderButton != null) {
                    missingId = R.id.preset_order_description_divider_v
                    val descriptionDivider =
                        ViewBindings.findChildViewById<View>(view, R.id.preset_order_description_divider_v)
                    if (descriptionDivider != null) {
                        missingId = R.id.preset_order_description_tv
                        val descriptionTv =
                            ViewBindings.findChildViewById<CustomTextView>(view, R.id.preset_order_description_tv)
                        if (descriptionTv != null) {
                            missingId = R.id.preset_order_price_info_iv
                            val priceInfoIcon =
                                ViewBindings.findChildViewById<ImageView>(view, R.id.preset_order_price_info_iv)
                            if (priceInfoIcon != null) {
                                missingId = R.id.preset_order_price_title_tv
                                val priceTitleTv =
                                    ViewBindings.findChildViewById<CustomTextView>(view, R.id.preset_order_price_title_tv)
                                if (priceTitleTv != null) {
                                    missingId = R.id.preset_order_success_title_tv
                                    val orderSuccessTitleTv = ViewBindings.findChildViewById<CustomTextView>(
                                        view,
                                        R.id.preset_order_success_title_tv
                                    )
                                    if (orderSuccessTitleTv != null) {
                                        missingId = R.id.preset_order_total_price_tv
                                        val totalPriceTv = ViewBindings.findChildViewById<CustomTextView>(
                                            view,
                                            R.id.preset_order_total_price_tv
                                        )
                                        if (totalPriceTv != null) {
                                            missingId = R.id.preset_prices_recycler
                                            val pricesRecycler =
                                                ViewBindings.findChildViewById<RecyclerView>(view, R.id.preset_prices_recycler)
                                            if (pricesRecycler != null) {
                                                missingId = R.id.preset_toolbar
                                                val toolbar =
                                                    ViewBindings.findChildViewById<Toolbar>(view, R.id.preset_toolbar)
                                                if (toolbar != null) {
                                                    // The ConstraintLayout root fills both of the first
                                                    // two constructor arguments. The rest follow in the
                                                    // same order as the lookups above.
                                                    binding = PresetFragmentBinding(
                                                        layout, layout, doneImageIv, orderBackground, orderButton,
                                                        descriptionDivider, descriptionTv, priceInfoIcon, priceTitleTv,
                                                        orderSuccessTitleTv, totalPriceTv, pricesRecycler, toolbar
                                                    )
                                                    return layout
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
        // Reached only after some lookup returned null. getResourceName turns the id into its
        // package:type/name form for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Clearing the adapter first lets the RecyclerView unregister from the long-lived adapter
     * before the binding is dropped.
     */
    override fun clearBinding() {
        binding?.pricesRecycler?.adapter = null
        binding = null
    }

    /**
     * Builds the screen's objects by hand. Each call creates new providers, so calling it again
     * yields a new presenter and navigator.
     */
    override fun injectDependencies(data: Parcelable?) {
        // Looks for PresetDependencies in parent fragments, then in the activity and the application
        var parent: Fragment? = parentFragment
        var dependencies: PresetDependencies?
        while (true) {
            if (parent == null) {
                val fragmentActivity = activity
                dependencies = if (fragmentActivity is DependencyProvider &&
                    fragmentActivity.dependencies.containsKey(PresetDependencies::class.java)
                ) {
                    // Assumes the value stored under this key really is a PresetDependencies. Any
                    // other type throws ClassCastException.
                    fragmentActivity.dependencies[PresetDependencies::class.java] as PresetDependencies
                } else {
                    null
                }
                if (dependencies == null) {
                    val application: Application? = activity?.application
                    dependencies = if (application is DependencyProvider &&
                        application.dependencies.containsKey(PresetDependencies::class.java)
                    ) {
                        application.dependencies[PresetDependencies::class.java] as PresetDependencies
                    } else {
                        null
                    }
                    if (dependencies == null) {
                        // Throws IllegalStateException, so the loop never breaks with null
                        // dependencies.
                        error("Can not find suitable dagger provider for $this")
                    }
                }
                // Only reached with a non-null result from either the activity or the application.
                break
            }
            dependencies = if (parent is DependencyProvider &&
                parent.dependencies.containsKey(PresetDependencies::class.java)
            ) {
                parent.dependencies[PresetDependencies::class.java] as PresetDependencies
            } else {
                null
            }
            if (dependencies != null) {
                break
            }
            // Climbs one level. When the top fragment is passed, parentFragment is null and the
            // next pass falls through to the activity.
            parent = parent.parentFragment
        }
        // Cannot fail, because every break happens with a non-null value and the only other exit
        // throws.
        val presetDependencies = dependencies!!
        // A null argument or one of another type both end in IllegalStateException.
        val presetData = data as? PresetData
            ?: error("Module context ${PresetData::class.simpleName.orEmpty()} not found")

        val presetModule = PresetModule()
        // The module itself serves as the navigator provider. DoubleCheck memoizes it, so get()
        // returns the same instance on every call.
        val navigatorProvider = DoubleCheck.provider(presetModule)
        // Wraps existing objects as providers that always return them.
        val fragmentInstance = InstanceFactory.create(this)
        val routerProvider = PresetRouterProvider(presetDependencies)
        val dataInstance = InstanceFactory.create(presetData)
        val apiProvider = PresetApiProvider(presetDependencies)
        val interactorProvider = DoubleCheck.provider(PresetInteractorFactory(apiProvider, presetDependencies))
        val mapperProvider = DoubleCheck.provider(PresetMapperFactory.InstanceHolder.instance)
        val analyticsProvider = PresetAnalyticsProvider(presetDependencies)
        val resourcesProvider = PresetResourcesProvider(presetDependencies)
        // The presenter is built with this fragment instance, the screen arguments and providers
        // backed by presetDependencies. DoubleCheck keeps the single instance read below.
        val presenterProvider = DoubleCheck.provider(
            PresetPresenterFactory(
                fragmentInstance,
                routerProvider,
                dataInstance,
                interactorProvider,
                mapperProvider,
                analyticsProvider,
                resourcesProvider
            )
        )
        // navigator has to be set before the lazy adapter is first used, which happens in
        // onViewCreated or showItems.
        navigator = navigatorProvider.get() as PresetNavigator
        // Both get() calls run here, so presenter and navigator are set before any view exists.
        presenter = presenterProvider.get() as PresetPresenter
    }

    /**
     * If this runs before onViewCreated, it is what creates the lazy adapter.
     */
    override fun showItems(data: List<Any>) {
        presetRecyclerAdapter.submitList(data)
    }

    override fun showOrderCreated(successTitle: String?, successPriceWarning: String?) {
        // The description is replaced only when both strings are non-empty; otherwise it keeps the
        // text from showHeader. For example, "Done" and "Price may change" give "Done Price
        // may change", with only the second part turned into a link.
        if (!successTitle.isNullOrEmpty() && !successPriceWarning.isNullOrEmpty()) {
            val description = "$successTitle $successPriceWarning"
            val descriptionSpan = description.applyUrlSpan(
                forms = successPriceWarning,
                forms2 = successPriceWarning,
                linkColor = linkColor,
                sameColor = true,
                showUnderline = false,
                context = requireContext(),
                call = { presenter.openUrl(url = it) }
            )
            // Overwrites the phone text set by showHeader. The click listener from showHeader
            // stays attached.
            binding!!.descriptionTv.text = descriptionSpan
            // Without LinkMovementMethod, the clickable span would not receive taps, and
            // presenter.openUrl would never be called.
            binding!!.descriptionTv.movementMethod = LinkMovementMethod.getInstance()
        }

        val orderButtonTv = binding!!.orderButton
        val doneImageIv = binding!!.doneImageIv
        val orderSuccessTitleTv = binding!!.orderSuccessTitleTv
        val removableViews = listOf(
            orderButtonTv,
            doneImageIv,
            orderSuccessTitleTv
        )

        // After success, taps on the button no longer reach presenter.onOrderClicked.
        orderButtonTv.setOnClickListener(null)
        // Stops the spinner that setOrderInProgress may have started.
        binding!!.orderButton.setLoading(false)

        // Must come before the visibility changes below. It records the current state, so those
        // changes play as fades of the three views at once inside binding.layout.
        TransitionManager.beginDelayedTransition(
            binding!!.layout,
            TransitionSet().apply {
                removableViews.forEach {
                    addTransition(Fade().apply { addTarget(it) })
                }
                setOrdering(TransitionSet.ORDERING_TOGETHER)
            }
        )
        // The button disappears while the done image and success title appear.
        ViewUtils.changeVisibility(orderButtonTv, false)
        ViewUtils.changeVisibility(doneImageIv, true)
        ViewUtils.changeVisibility(orderSuccessTitleTv, true)
    }

    override fun setTitle(title: String?) {
        binding!!.toolbar.title = title
    }

    /**
     * Fills the static order header. Tapping the description passes the phone from information to
     * the presenter, even after showOrderCreated replaces the text.
     */
    override fun showHeader(information: PresetContact, labelText: String?, priceText: String?) {
        binding!!.priceTitleTv.text = labelText
        binding!!.orderButton.setText(getString(R.string.preset_order_button))
        binding!!.descriptionTv.text = information.phone
        binding!!.descriptionTv.setOnClickListener { presenter.onDescriptionPhoneClicked(information.phone) }
        binding!!.totalPriceTv.text = priceText
    }

    override fun showSnackbar(messageRes: Int) {
        // The message is a string resource id, shown for Snackbar.LENGTH_LONG and anchored on the
        // binding root.
        Snackbar.make(binding!!.root, messageRes, Snackbar.LENGTH_LONG).show()
    }

    override fun showDialog(dialog: DialogBuilder) {
        // Shown through childFragmentManager with no tag, so it cannot later be looked up by tag.
        dialog.create().show(childFragmentManager, null)
    }

    /** A dialog's action comes back to the presenter. */
    override fun onMessage(resultKey: String, result: DialogResult) = presenter.onDialogResult(resultKey, result)

    /**
     * Runs after createView, so the binding is non-null here. Listeners and the list are set up
     * again for each new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is told first. The activity handles the back press only if it implements
        // NavigationEvents; otherwise only the presenter reacts.
        binding!!.toolbar.setNavigationOnClickListener {
            presenter.onBackPressed()
            (activity as? NavigationEvents)?.handleBackPress()
        }

        binding!!.priceTitleTv.applyBoldTypeface()
        // The divider uses a large left inset, a standard right inset and a wider gap between
        // items.
        binding!!.pricesRecycler.apply {
            addItemDecoration(
                PresetDividerDecoration(
                    leftPadding = DimenUtils.getDimensionPixelSize(this, R.dimen.view_large_padding),
                    rightPadding = DimenUtils.getDimensionPixelSize(this, R.dimen.view_std_padding),
                    betweenPaddings = DimenUtils.getDimensionPixelSize(this, R.dimen.view_more_std_padding),
                    divider = DimenUtils.getDrawable(this@PresetFragment, R.drawable.preset_bg_prices_divider)
                )
            )
            layoutManager = LinearLayoutManager(this.context)
            adapter = presetRecyclerAdapter
        }
        // The adapter holds the presenter only weakly. It is refreshed with each new view, after
        // the adapter is attached.
        presetRecyclerAdapter.presenterRef = WeakReference(presenter)

        binding!!.orderButton.apply {
            this.binding.loadButtonTvTitle.applyBoldTypeface()
            // The order button title is bold and 18sp, so it still scales with the user's
            // font-size setting.
            this.binding.loadButtonTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f)
            setOnClickListener {
                presenter.onOrderClicked()
            }
        }

        binding!!.priceInfoIcon.setOnClickListener {
            presenter.onPresetInfoClicked()
        }
    }

    companion object {

        /**
         * The fully qualified class name, returned from getFragmentTag.
         */
        val TAG: String = PresetFragment::class.java.name
    }
}
