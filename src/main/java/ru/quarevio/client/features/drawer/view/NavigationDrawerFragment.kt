/*
 * Runs the navigation drawer screen. injectDependencies builds the presenter from dependencies
 * found on the nearest fragment, activity or application. createView inflates the layout into a
 * binding, and onViewCreated attaches click listeners that forward to the presenter. The presenter
 * calls back through the view methods to set texts, visibility and the avatar. The binding exists
 * only from createView until releaseBinding, and the view methods dereference it with !!, so they
 * may only run in that window. Dialogs open as children of this fragment, and their results return
 * through onMessage.
 */
package ru.quarevio.client.features.drawer.view

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import dagger.internal.DelegateFactory
import dagger.internal.DoubleCheck
import javax.inject.Provider
import ru.quarevio.AnalyticsProvider
import ru.quarevio.ApiProvider
import ru.quarevio.BasePresenterFragment
import ru.quarevio.CityRepositoryProvider
import ru.quarevio.DependencyProvider
import ru.quarevio.DialogBuilder
import ru.quarevio.DialogResult
import ru.quarevio.NavigationResult
import ru.quarevio.ErrorBanner
import ru.quarevio.ImageTransformations
import ru.quarevio.NavigationDrawerBackofficeBinding
import ru.quarevio.NavigationDrawerBinding
import ru.quarevio.NavigationDrawerController
import ru.quarevio.NavigationDrawerDependencies
import ru.quarevio.NavigationDrawerHeaderBinding
import ru.quarevio.NavigationDrawerHost
import ru.quarevio.NavigationDrawerInteractorFactory
import ru.quarevio.NavigationDrawerPresenter
import ru.quarevio.NavigationDrawerPresenterFactory
import ru.quarevio.NavigationDrawerView
import ru.quarevio.OrdersProvider
import ru.quarevio.PreferencesProvider
import ru.quarevio.ProfileProvider
import ru.quarevio.ResourcesProvider
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.error.BannerDuration
import ru.quarevio.client.core.designsystem.divider.DividerHorizontalComponent
import ru.quarevio.client.core.designsystem.text.MRegularTextView
import ru.quarevio.client.core.imageloading.load
import ru.quarevio.fragmentContext
import ru.quarevio.getColor

class NavigationDrawerFragment :
    BasePresenterFragment<NavigationDrawerPresenter>(),
    NavigationDrawerView,
    NavigationDrawerHost,
    NavigationResult {

    companion object {

        const val REQUEST_CODE_UNUSED = 0x0
    }

    /**
     * Assigned at the end of createView and cleared in releaseBinding; every view method and
     * listener setup reads it with !!.
     */
    private var binding: NavigationDrawerBinding? = null
    /**
     * Stays null until injectDependencies finishes, so clicks before then do nothing because of
     * the presenter?. calls.
     */
    private var presenter: NavigationDrawerPresenter? = null

    override fun getPresenter(): NavigationDrawerPresenter? = presenter

    /**
     * The host gets the presenter itself as the drawer controller, which is null before injection.
     */
    override fun getDrawerController(): NavigationDrawerController? = getPresenter()

    override fun injectDependencies(arguments: Parcelable) {
        val dependencies = findDependencies()
        val fragmentContext = fragmentContext()
        val routerProvider = Provider { dependencies.navigationDrawerNavigator() }
        // The interactor factory needs the presenter provider, and the presenter factory needs the
        // interactor provider; this delegate breaks that cycle and must be set before anything
        // calls get on it.
        val presenterProvider = DelegateFactory<NavigationDrawerPresenter>()
        val profileProvider = ProfileProvider(dependencies)
        val ordersProvider = OrdersProvider(dependencies)
        val cityRepositoryProvider = CityRepositoryProvider(dependencies)
        val apiProvider = ApiProvider(dependencies)
        // DoubleCheck memoizes the factory, so one interactor instance is shared by everything
        // that asks this provider.
        val interactorProvider = DoubleCheck.provider(
            NavigationDrawerInteractorFactory(
                presenterProvider,
                profileProvider,
                ordersProvider,
                cityRepositoryProvider,
                apiProvider,
            )
        )
        val analyticsProvider = AnalyticsProvider(dependencies)
        val contextProvider = Provider { dependencies.analytics() }
        val resourcesProvider = ResourcesProvider(dependencies)
        val preferencesProvider = PreferencesProvider(dependencies)
        // The delegate is set before the get below, and the presenter is also wrapped in
        // DoubleCheck, so the interactor and this fragment receive the same presenter instance.
        DelegateFactory.setDelegate(
            presenterProvider,
            DoubleCheck.provider(
                NavigationDrawerPresenterFactory(
                    fragmentContext,
                    routerProvider,
                    interactorProvider,
                    analyticsProvider,
                    contextProvider,
                    resourcesProvider,
                    preferencesProvider,
                )
            ),
        )
        // This get is what actually constructs the presenter, which in turn constructs the
        // interactor.
        presenter = presenterProvider.get()
    }

    // Searches parent fragments, then the activity, then the application for the drawer dependencies
    private fun findDependencies(): NavigationDrawerDependencies {
        // The nearest ancestor fragment that has the key wins; ancestors further up are never
        // consulted once one matches.
        var parent: Fragment? = parentFragment
        while (parent != null) {
            if (parent is DependencyProvider &&
                parent.dependencies.containsKey(NavigationDrawerDependencies::class.java)
            ) {
                return parent.dependencies[NavigationDrawerDependencies::class.java] as NavigationDrawerDependencies
            }
            parent = parent.parentFragment
        }

        val hostActivity = activity
        if (hostActivity is DependencyProvider &&
            hostActivity.dependencies.containsKey(NavigationDrawerDependencies::class.java)
        ) {
            return hostActivity.dependencies[NavigationDrawerDependencies::class.java] as NavigationDrawerDependencies
        }

        // When the fragment is detached, activity is null, so both this check and the activity
        // check fail and the method throws.
        val application = activity?.application
        if (application is DependencyProvider &&
            application.dependencies.containsKey(NavigationDrawerDependencies::class.java)
        ) {
            return application.dependencies[NavigationDrawerDependencies::class.java] as NavigationDrawerDependencies
        }

        throw IllegalStateException("Can not find suitable dagger provider for $this")
    }

    override fun createView(layoutInflater: LayoutInflater, container: ViewGroup?): View {
        // attachToRoot is false: the container only supplies layout params, and the framework
        // attaches the returned view itself.
        val view = layoutInflater.inflate(
            R.layout.navigation_drawer_fragment,
            container,
            false,
        )

        // Looks up a required child view, failing with the missing view's resource name
        fun <T : View> View.requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(id)))

        // The header container is optional, and a missing one leaves header null, which every
        // header use skips through ?. calls; once the container exists, each of its children is
        // required.
        NavigationDrawerBinding(
            view = view,
            header = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.header_container)?.let { headerContainer ->
                val fakeView = headerContainer.requireChild<View>(R.id.fake_view)
                val photo = headerContainer.requireChild<ImageView>(R.id.iv_account_photo)
                // The barrier and chevron are looked up only to fail early if they are missing;
                // their results are discarded.
                headerContainer.requireChild<Barrier>(R.id.navigation_drawer_header_bottom_barrier)
                headerContainer.requireChild<ImageView>(R.id.navigation_drawer_header_chevron)

                NavigationDrawerHeaderBinding(
                    root = headerContainer,
                    fakeView = fakeView,
                    layout = headerContainer,
                    photo = photo,
                    phone = headerContainer.requireChild(R.id.navigation_drawer_header_phone),
                    name = headerContainer.requireChild(R.id.tv_account_name),
                )
            },
            backoffice = view.requireChild<ConstraintLayout>(R.id.navigation_drawer_backoffice_link)
                .let {
                    // As with the header, these three children are checked for presence only; the
                    // backoffice binding keeps just the root.
                    it.requireChild<ImageView>(R.id.item_backoffice_menu_bo_icon)
                    it.requireChild<MRegularTextView>(R.id.item_backoffice_menu_description)
                    it.requireChild<DividerHorizontalComponent>(R.id.item_backoffice_menu_divider)
                    NavigationDrawerBackofficeBinding(root = it)
                },
            aboutApp = view.requireChild(R.id.navigation_drawer_btn_about_app),
            city = view.requireChild(R.id.navigation_drawer_btn_city),
            favoritePros = view.requireChild(R.id.navigation_drawer_btn_favorite),
            myOrders = view.requireChild(R.id.navigation_drawer_btn_my_orders),
            news = view.requireChild(R.id.navigation_drawer_btn_news),
            settings = view.requireChild(R.id.navigation_drawer_btn_settings),
            support = view.requireChild(R.id.navigation_drawer_btn_support),
            phone = view.requireChild(R.id.navigation_drawer_city),
            myOrdersNewEvents = view.requireChild(R.id.navigation_drawer_my_orders_new_events),
            newsNewEvents = view.requireChild(R.id.navigation_drawer_news_events),
        ).let {
            // The spacer is checked before binding is assigned, so a missing spacer throws and no
            // binding is stored.
            view.requireChild<Space>(R.id.navigation_drawer_space_header)
            binding = it
        }

        return view
    }

    override fun showUserInfo(
        name: String,
        phone: String,
        photoUrl: String?,
    ) {
        // With no header in the layout, the name, phone and photo updates silently do nothing.
        binding!!.header?.name?.text = name
        binding!!.header?.phone?.text = phone
        binding!!.header?.photo?.let { photoView ->
            val context: NavigationDrawerFragment = this@NavigationDrawerFragment

            // A placeholder shows while loading. A loaded photo is cropped to a circle, and a
            // failed load shows the error drawable tinted in the disabled text color.
            photoView.load(
                url = photoUrl,
                placeholderResId = R.drawable.client_profile_photo_bg,
                transformations = listOf(ImageTransformations.CircleAvatarTransformation),
                onSuccess = {
                    binding!!.header?.photo?.colorFilter = null
                },
                onFailure = {
                    context.binding!!.header?.photo?.setColorFilter(
                        context.getColor(
                            res = R.color.text_disabled
                        )
                    )
                },
                error = R.drawable.ds_profile_28_xxl,
            )
        }
    }

    override fun setPhone(
        value: String,
    ) {
        binding!!.phone.text = value
    }

    override fun setUnreadIndicatorVisible(
        visible: Boolean,
    ) {
        binding!!.newsNewEvents.isVisible = visible
    }

    override fun setBackofficeVisible(
        visible: Boolean,
    ) {
        binding!!.favoritePros.isVisible = visible
    }

    /**
     * Listeners are attached here because createView has already stored the binding by the time
     * this runs.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
    }

    private fun setupListeners() {
        // Both the header's fake view and its layout open the profile page; without a header,
        // neither listener is set.
        binding!!.header?.fakeView?.setOnClickListener {
            presenter?.showProfilePage()
        }

        binding!!.city.setOnClickListener {
            presenter?.onCitySelectorClick()
        }

        binding!!.favoritePros.setOnClickListener {
            presenter?.onBonusesClick()
        }

        binding!!.myOrders.setOnClickListener {
            presenter?.onOrdersClick()
        }

        binding!!.news.setOnClickListener {
            presenter?.onHelpClick()
        }

        binding!!.settings.setOnClickListener {
            presenter?.onProfileClick()
        }

        binding!!.support.setOnClickListener {
            presenter?.onSupportClick()
        }

        binding!!.backoffice.root.setOnClickListener {
            presenter?.onSpecialistsAppClick()
        }

        binding!!.aboutApp.setOnClickListener {
            presenter?.showAboutAppPage()
        }

        binding!!.header?.layout?.setOnClickListener {
            presenter?.showProfilePage()
        }
    }

    /**
     * After this, any view method or listener setup that reaches binding!! throws
     * NullPointerException until createView runs again.
     */
    override fun releaseBinding() {
        binding = null
    }

    override fun showError(message: String) {
        // requireActivity throws IllegalStateException if the fragment is not attached, so errors
        // can only be shown while attached.
        ErrorBanner(requireActivity(), message, BannerDuration.SHORT).show()
    }

    /** The support dialog's actions come back here, to the presenter that offered them. */
    override fun onMessage(resultKey: String, result: DialogResult) {
        presenter?.onDialogActionClicked(resultKey, result)
    }

    override fun showDialog(dialog: DialogBuilder) {
        // The dialog is shown through the child fragment manager under the dialog fragment's class
        // name as its tag, so it is tied to this fragment's lifecycle.
        dialog.create().show(childFragmentManager, "ru.quarevio.client.features.dialog.view.AlertDialogFragment")
    }
}
