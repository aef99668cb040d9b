/*
 * Hosts the paywall screen: a toolbar with a title and a close item above a vertical list of
 * presets, plus a frame for child screens. setModuleContext must run before the view model is
 * bound, because it builds the view model factory and the router that getViewModelFactory and
 * bindViewModel read. It takes PaywallDependencies from the nearest parent fragment, activity or
 * application that offers them, then wires Dagger providers from them. bindViewModel links the
 * list adapter and the close item to the actions, configureBuilder redraws each state field when
 * its value changes, and onBindingDestroyed drops those links again.
 */
package ru.quarevio.client.features.paywall.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.badoo.mvicore.byValue
import java.lang.ref.WeakReference
import javax.inject.Provider
import kotlin.reflect.KClass
import ru.quarevio.AnalyticsModule
import ru.quarevio.ArgsModule
import ru.quarevio.BottomDialogCallbacks
import ru.quarevio.ChildContainerConfig
import ru.quarevio.CloseMenuItemListener
import dagger.internal.InstanceFactory
import ru.quarevio.DependencyProvider
import ru.quarevio.DimenUtils
import ru.quarevio.ErrorHandlerModule
import ru.quarevio.FragmentPaywallBinding
import ru.quarevio.InjectionComponent
import ru.quarevio.MapperModule
import ru.quarevio.ModuleComponent
import ru.quarevio.PaywallDependencies
import ru.quarevio.PaywallActions
import ru.quarevio.PaywallAdapter
import ru.quarevio.PaywallArgs
import ru.quarevio.PaywallComponent
import ru.quarevio.PaywallDiff
import ru.quarevio.PaywallFactory
import ru.quarevio.PaywallRepositoryProvider
import ru.quarevio.PaywallRouter
import ru.quarevio.PaywallState
import ru.quarevio.PaywallViewModelFactory
import ru.quarevio.PresetMapperFactory
import dagger.internal.DoubleCheck
import ru.quarevio.RepositoryModule
import ru.quarevio.RouterModule
import ru.quarevio.RouterProvider
import ru.quarevio.ScreenModule
import ru.quarevio.ScreenState
import ru.quarevio.StateRenderer
import ru.quarevio.VerticalSpaceItemDecoration
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.core.view.CustomTextView
import ru.quarevio.client.features.paywall.viewmodel.PaywallViewModel

class PaywallFragment :
    BaseFragment<FragmentPaywallBinding, PaywallState.Items, PaywallState, PaywallActions, PaywallArgs>(),
    DependencyProvider, PaywallComponent {
    /**
     * One adapter lives as long as the fragment and outlives each view binding, so its actions are
     * set per binding and cleared in onBindingDestroyed.
     */
    private val adapter = PaywallAdapter(PaywallDiff.callback)
    /**
     * Lazy, so the dimension is first read when bindViewModel uses it.
     */
    private val verticalItemSpace by lazy { DimenUtils.getDimenPixelSize(this, R.dimen.paywall_items_padding) }
    private val viewModelClass: KClass<PaywallViewModel> = PaywallViewModel::class
    private val childRoot = ChildContainerConfig(R.id.paywall_child_root)

    /**
     * Both stay null until setModuleContext fills them; getViewModelFactory and bindViewModel
     * throw if called earlier.
     */
    private var viewModelFactory: PaywallViewModelFactory? = null
    private var paywallRouter: PaywallRouter? = null
    /**
     * Set from the actions in onViewOutputAttached and returned by getDialogCallbacks; null before
     * then.
     */
    private var host: BottomDialogCallbacks? = null


    /**
     * Inflates without attaching to the container and checks the required children in a fixed
     * order, so the error names the first absent one: with both toolbar and title absent, the
     * message names paywall_toolbar.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPaywallBinding {
        val view = inflater.inflate(R.layout.paywall_fragment, container, false)
        // Id of the first required child view that could not be found
        var missingId = R.id.paywall_child_root
        val childRootLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.paywall_child_root)
        if (childRootLayout != null) {
            missingId = R.id.paywall_content
            val contentList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.paywall_content)
            if (contentList != null) {
                missingId = R.id.paywall_toolbar
                val toolbarView = ViewBindings.findChildViewById<Toolbar>(view, R.id.paywall_toolbar)
                if (toolbarView != null) {
                    missingId = R.id.paywall_toolbar_root
                    val toolbarRootLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.paywall_toolbar_root)
                    if (toolbarRootLayout != null) {
                        missingId = R.id.paywall_toolbar_title
                        val toolbarTitleView =
                            ViewBindings.findChildViewById<CustomTextView>(view, R.id.paywall_toolbar_title)
                        if (toolbarTitleView != null) {
                            // The inflated root is cast to ConstraintLayout, so the layout's top
                            // view must be one.
                            return FragmentPaywallBinding(
                                view as ConstraintLayout,
                                childRootLayout,
                                contentList,
                                toolbarView,
                                toolbarRootLayout,
                                toolbarTitleView
                            )
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/name form of the id for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewOutputAttached(ds: PaywallActions) {
        host = ds
    }

    override fun onBindingDestroyed(binding: FragmentPaywallBinding) {
        // Clearing both links leaves the adapter, which outlives the view, with no reference to
        // the actions or the old RecyclerView.
        adapter.actions = null

        with(binding) {
            content.adapter = null
        }
    }

    override fun bindViewModel(binding: FragmentPaywallBinding, ds: PaywallActions) {
        // Child screens are shown through the child fragment manager; the weak reference keeps the
        // router from holding it. Throws if setModuleContext has not run.
        paywallRouter!!.fragmentManagerRef = WeakReference(childFragmentManager)
        // Weak, so the adapter does not keep the actions alive.
        adapter.actions = WeakReference(ds)
        with(binding) {
            content.run {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                adapter = this@PaywallFragment.adapter
                // Each call adds another decoration, so this runs once per newly inflated
                // RecyclerView.
                addItemDecoration(VerticalSpaceItemDecoration(verticalItemSpace))
            }

            // The toolbar menu must already contain the close item; otherwise findItem returns
            // null and this call throws.
            toolbar.menu
                    .findItem(R.id.paywall_close_menu_item)
                    .setOnMenuItemClickListener(CloseMenuItemListener(ds))
        }
    }

    override fun setModuleContext(pa: PaywallArgs?) {
        val p = requireModuleContext(pa)

        // Walks up the parent fragments, then the activity and the application, for the paywall dependencies
        lateinit var d: PaywallDependencies
        var parent = parentFragment
        // The nearest provider holding PaywallDependencies wins. Parent fragments are tried from closest
        // outward, then the activity, then the application. A provider without that key does not
        // end the search.
        while (true) {
            if (parent == null) {
                val hostActivity = activity
                val fromActivity = if (hostActivity is DependencyProvider &&
                    hostActivity.dependencies.containsKey(PaywallDependencies::class.java)
                ) {
                    hostActivity.dependencies[PaywallDependencies::class.java] as PaywallDependencies
                } else {
                    null
                }
                if (fromActivity != null) {
                    d = fromActivity
                } else {
                    // If the fragment has no activity, application is null too, and the search
                    // ends with the exception below.
                    val application = activity?.application
                    val fromApplication = if (application is DependencyProvider &&
                        application.dependencies.containsKey(PaywallDependencies::class.java)
                    ) {
                        application.dependencies[PaywallDependencies::class.java] as PaywallDependencies
                    } else {
                        null
                    }
                    d = fromApplication
                        ?: throw IllegalStateException("Can not find suitable dagger provider for $this")
                }
                break
            }
            if (parent is DependencyProvider && parent.dependencies.containsKey(PaywallDependencies::class.java)) {
                d = parent.dependencies[PaywallDependencies::class.java] as PaywallDependencies
                break
            }
            parent = parent.parentFragment
        }

        val fc = InstanceFactory.create(p)
        // DoubleCheck makes each provider hand out one shared instance, so r.get() below returns
        // the same router that PaywallFactory receives through r.
        val r = DoubleCheck.provider(RouterProvider(RouterModule(d), 0))
        val rr = DoubleCheck.provider(PaywallRepositoryProvider(
            RepositoryModule(d), AnalyticsModule(d), ErrorHandlerModule(d), MapperModule(d)
        ))
        val pm = DoubleCheck.provider(PresetMapperFactory.InstanceHolder.instance)
        val providerFactory: Provider<PaywallViewModelFactory> = DoubleCheck.provider(
            PaywallFactory(fc, r, rr, pm, ArgsModule(d), ScreenModule(d))
        )

        // Every call builds a fresh graph, so calling setModuleContext again replaces both the
        // factory and the router.
        viewModelFactory = providerFactory.get()
        paywallRouter = r.get()
    }

    override fun configureBuilder(builder: StateRenderer.Builder<PaywallState.Items>, binding: FragmentPaywallBinding) {

        // byValue runs a block only when its field differs from the previous state, so an
        // unchanged list is not resubmitted.
        builder.bind(PaywallState.Items::presets, byValue()) {
            adapter.submitList(it)
        }
        // A null titleRes clears the text; the same field also sets toolbar visibility in the last
        // binding.
        builder.bind(PaywallState.Items::titleRes, byValue()) {
            it?.let {
                (binding.toolbarTitle.setText(it))
            } ?: run {
                binding.toolbarTitle.setText(null)
            }
        }
        builder.bind(PaywallState.Items::isPurchasable, byValue()) {
            binding.toolbar.menu.findItem(R.id.paywall_close_menu_item).isVisible = it
        }

        // A null color returns before any call, leaving the current background as it was.
        builder.bind(PaywallState.Items::buttonColor, byValue()) {
            binding.content.setBackgroundColor(
                DimenUtils.getColor(binding.content, it ?: return@bind)
            )
        }

        // The toolbar shows only when a title exists; a null titleRes hides the whole toolbar,
        // close item included.
        builder.bind(PaywallState.Items::titleRes, byValue()) {
            with(binding) {
                toolbar.isVisible = it != null
            }
        }
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // Throws IllegalStateException if setModuleContext has not yet set the factory.
        return checkNotNull(viewModelFactory)
    }

    override fun getViewModelClass(): KClass<PaywallViewModel> {
        return viewModelClass
    }

    override fun getRouter(): ChildContainerConfig {
        return childRoot
    }

    override fun getDialogCallbacks(): BottomDialogCallbacks? {
        return host
    }

    /**
     * Nested fragments searching upward, as this one does for PaywallDependencies, find this
     * fragment under the PaywallComponent key; each read builds a new map.
     */
    override val dependencies: Map<Class<*>, Any>
        get() = mapOf(PaywallComponent::class.java to this)

    companion object {
        // Fully qualified class name, usable as a fragment tag.
        val TAG: String = PaywallFragment::class.java.name
    }
}
