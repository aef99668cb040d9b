/*
 * Hosts the order-creation wizard for one service and keeps the toolbar, specialists block and
 * progress bar in step with the view model's state. newInstance packs the wizard config into
 * CreateOrderParams, and inject builds the view model factory from the app component.
 * attachActions stores the actions component, which also serves as the wizard and screen
 * callbacks. render starts the wizard child fragment once, animates the profiles header between
 * its states and animates the progress bar. handleEffect sends back presses to the wizard first
 * and passes photo uploads to a service.
 */
package ru.quarevio.client.modules.createorder.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.net.Uri
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.ViewModelProvider
import java.util.Objects
import ru.quarevio.AdditionalImageMeta
import androidx.fragment.app.FragmentActivity
import ru.quarevio.AbandonOrderContext
import ru.quarevio.AnalyticsProvider
import ru.quarevio.ComponentHolder
import ru.quarevio.UserProfileDataSource
import ru.quarevio.client.objects.UcWizardConfig
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.BaseMvvmFragment
import ru.quarevio.CreateOrderActions
import ru.quarevio.CreateOrderInteractorProvider
import ru.quarevio.CreateOrderParams
import ru.quarevio.CreateOrderProfilesButtonState
import ru.quarevio.CreateOrderViewEffect
import ru.quarevio.CreateOrderViewModelFactory
import ru.quarevio.CreateOrderViewModelFactoryProvider
import ru.quarevio.CreateOrderViewState
import ru.quarevio.CreateOrderWizardStartBundle
import dagger.internal.DoubleCheck
import ru.quarevio.DraftRepositoryProvider
import ru.quarevio.ErrorHandlerProvider
import ru.quarevio.FeatureFlagsProvider
import ru.quarevio.FragmentCreateOrderBinding
import ru.quarevio.GeoRepositoryProvider
import dagger.internal.InstanceFactory
import ru.quarevio.NavigationHost
import ru.quarevio.OrdersApiProvider
import ru.quarevio.OrdersRepositoryProvider
import javax.inject.Provider
import ru.quarevio.Renderer
import ru.quarevio.ResourceManagerProvider
import ru.quarevio.RouterProvider
import ru.quarevio.SchedulersProvider
import ru.quarevio.ScreenCallbacks
import ru.quarevio.ScreenCallbacksProvider
import ru.quarevio.SkeletonFragment
import ru.quarevio.SpecialistsTransitionListener
import ru.quarevio.UserRepositoryProvider
import ru.quarevio.ViewEffect
import ru.quarevio.WizardBackPressHandler
import ru.quarevio.WizardCallbacks
import ru.quarevio.WizardCallbacksProvider
import ru.quarevio.WizardContext
import ru.quarevio.WizardFragmentFactory
import ru.quarevio.WizardHost
import ru.quarevio.WizardSettings
import ru.quarevio.getAppComponent
import ru.quarevio.renderChanges
import ru.quarevio.resolveString
import ru.quarevio.client.R
import ru.quarevio.client.modules.createorder.viewmodel.CreateOrderViewModel
import ru.quarevio.client.service.UploadPhotoService
import ru.quarevio.android.wizard.api.objects.WizardFirstLoadingAnimation
import ru.quarevio.android.wizard.impl.player.data.PlayerFirstRunMethod

/**
 * Besides the MVVM base, it hands the wizard its callbacks and screen callbacks, and through
 * provideDependencies it hands itself over as the WizardHost.
 */
class CreateOrderFragment :
    BaseMvvmFragment<FragmentCreateOrderBinding, CreateOrderViewModel, CreateOrderViewState.Data, CreateOrderActions, CreateOrderParams>(),
    WizardCallbacksProvider, WizardHost, ScreenCallbacksProvider {

    companion object {
        /**
         * The fully qualified class name, usable as a fragment transaction tag.
         */
        val TAG = CreateOrderFragment::class.java.name

        /** The screen that makes an order through the wizard of the [config]'s service, for the specialist it names. */
        fun newInstance(
            config: UcWizardConfig,
            activity: FragmentActivity,
            abandonOrderContext: AbandonOrderContext?,
            fromSection: FromSection,
        ) = CreateOrderFragment().apply {
            // pServiceInfo may be null, and then serviceId, projectId and serviceName are all null
            // in the params.
            val service = config.pServiceInfo
            // showWizard is true only when the config carries a sessionId, tryOrder is always
            // false, and the guest or client data source is fixed here from the session's
            // authorization state at creation time.
            val params = CreateOrderParams(
                serviceId = service?.id,
                projectId = service?.projectId,
                serviceName = service?.name,
                sessionId = config.sessionId,
                searchQuery = config.searchQuery,
                profileId = config.profileInfo,
                autoStart = config.forceNew,
                showWizard = config.sessionId != null,
                tryOrder = false,
                userProfileDataSource = if (ComponentHolder.get(activity).userSession().isAuthorized()) UserProfileDataSource.CLIENT else UserProfileDataSource.GUEST,
            )
            // The params go into the fragment's arguments Bundle, which the framework keeps when
            // the fragment is recreated.
            arguments = BaseMvvmFragment.createArguments(params)
        }
    }

    override val viewModelClass = CreateOrderViewModel::class

    /**
     * One interpolator instance is shared by every progress bar animation.
     */
    private val interpolator = AccelerateDecelerateInterpolator()

    /**
     * Lazy so that the resource is read only after the fragment is attached, on the first wizard
     * start that has profile info.
     */
    private val additionalImageDescription by lazy {
        resolveString(this, R.string.create_order_selected_spec)
    }

    /**
     * Holds the running progress animation so that the next progress value can cancel it before
     * starting its own.
     */
    private var wizardAnimator: Animator? = null
    /**
     * Both this and wizardListener hold the same component from attachActions, and both stay null
     * until that runs.
     */
    private var wizardContext: WizardCallbacks? = null
    private var wizardListener: ScreenCallbacks? = null

    /**
     * Returns null until attachActions has stored the component.
     */
    override fun provideWizardCallbacks() = wizardContext

    /**
     * Null until inject has built the factory.
     */
    override fun provideViewModelFactory(): ViewModelProvider.Factory? = viewModelFactory

    /**
     * Inflates with attachToRoot false and then adds the view to the container, so the binding is
     * made from the new root itself.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup): FragmentCreateOrderBinding {
        val root = layoutInflater.inflate(R.layout.fragment_create_order, container, false)
        container.addView(root)
        return FragmentCreateOrderBinding.bind(root)
    }

    override fun attachActions(component: CreateOrderActions) {
        wizardContext = component
        wizardListener = component
    }

    /**
     * A click on the toolbar root asks to pick a specialist, and a click on the specialists
     * container asks to pick another one.
     */
    override fun bindActions(vb: FragmentCreateOrderBinding, component: CreateOrderActions) {
        with(vb) {
            createOrderToolbarRoot.setOnClickListener { component.pickSpecialistForProfiles() }
            createOrderSpecialistsContainer.setOnClickListener { component.pickOtherSpecialistForProfiles() }

            createOrderToolbar.setNavigationOnClickListener { component.onBackClick() }
            // Returns true only for the close item, so every other menu item is reported as not
            // handled.
            createOrderToolbar.setOnMenuItemClickListener { item ->
                return@setOnMenuItemClickListener when (item.itemId) {
                    R.id.menu_create_order_close -> {
                        component.returnToOrderCreation()
                        true
                    }
                    else -> false
                }
            }
        }
    }

    /**
     * Only the Back and UploadPhotos effects are acted on, and any other effect is ignored.
     */
    override fun handleEffect(vb: FragmentCreateOrderBinding, component: CreateOrderActions, effect: ViewEffect) {
        if (effect is CreateOrderViewEffect.Back) {
            // let the wizard handle back first, if it can
            val fragment = childFragmentManager.findFragmentById(R.id.create_order_wizard_container)
            // A wizard in the container that handles back gets the press first. With no fragment
            // there, or a fragment that does not handle back such as the skeleton, the view
            // model's onBack runs.
            if (fragment is WizardBackPressHandler) {
                fragment.onBackPressed()
            } else {
                component.onBack()
            }
        } else if (effect is CreateOrderViewEffect.UploadPhotos) {
            // The fragment has no context once it is detached, and the upload is then dropped with
            // no retry.
            val context = context
            if (context != null) {
                // The string paths are parsed into Uri values and put into an ArrayList before
                // they go into the intent.
                val uris = ArrayList(effect.photoUris.map { Uri.parse(it) })
                val orderId = effect.orderId
                val intent = UploadPhotoService.newIntent(context)
                intent.putExtra("arg_photo_uris", ArrayList(uris))
                intent.putExtra("arg_order_id", orderId)
                context.startService(intent)
            }
        }
    }

    /**
     * The params are set on the fragment before the providers below are built from the app
     * component.
     */
    override fun inject(component: CreateOrderParams) {
        with(component) {
            setParams(this)
        }
        val appComponent = getAppComponent(this)
        // Throws NullPointerException when the fragment cannot reach an app component, so nothing
        // below runs without one.
        Objects.requireNonNull(appComponent)
        // Wraps the already built params so they can be passed where a Provider is expected.
        val paramsFactory = InstanceFactory.create(component)
        val router = RouterProvider(appComponent)
        val resourceManager = ResourceManagerProvider(appComponent)
        val ordersApi = OrdersApiProvider(appComponent)
        val userRepository = UserRepositoryProvider(appComponent)
        val ordersRepository = OrdersRepositoryProvider(appComponent)
        val geoRepository = GeoRepositoryProvider(appComponent)
        val draftRepository = DraftRepositoryProvider(appComponent)
        val featureFlags = FeatureFlagsProvider(appComponent)
        val interactorFactory = CreateOrderInteractorProvider(
            ordersApi,
            userRepository,
            ordersRepository,
            geoRepository,
            draftRepository,
            featureFlags
        )
        // A provider that is not already a DoubleCheck gets wrapped in one, so the interactor is
        // created once and then reused for this factory.
        val interactor = if ((interactorFactory as Any) is DoubleCheck<*>) interactorFactory else DoubleCheck.provider(interactorFactory)
        val analytics = AnalyticsProvider(appComponent)
        val schedulers = SchedulersProvider(appComponent)
        val errorHandler = ErrorHandlerProvider(appComponent)
        val factoryProvider: Provider<CreateOrderViewModelFactory> = CreateOrderViewModelFactoryProvider(
            paramsFactory,
            router,
            resourceManager,
            interactor,
            analytics,
            schedulers,
            errorHandler
        )
        // get() builds the factory right away, so each inject call replaces viewModelFactory with
        // a new instance.
        viewModelFactory = (if (factoryProvider !is DoubleCheck<*>) DoubleCheck.provider(factoryProvider) else factoryProvider).get()
    }

    /**
     * Each block is registered through renderChanges and keyed by one property of the Data state.
     */
    override fun render(
        owner: Renderer.Scope<CreateOrderViewState.Data>,
        vb: FragmentCreateOrderBinding
    ) {
        with(vb) {
            // startWizard looks up the wizard tag first, so a repeated bundle does not add a
            // second wizard fragment.
            owner.renderChanges(CreateOrderViewState.Data::wizardBundle) { wizardBundle ->
                startWizard(wizardBundle)
            }
            // Specialists shows the specialists container and Subtitle shows the toolbar subtitle.
            // Any other state hides both and sets no text.
            owner.renderChanges(CreateOrderViewState.Data::profilesCount) { profilesCount ->
                val newErrorVisible = profilesCount is CreateOrderProfilesButtonState.Specialists
                // animate showing the specialists container if necessary
                if (newErrorVisible && createOrderSpecialistsContainer.visibility != View.VISIBLE && createOrderToolbarSubtitle.visibility != View.VISIBLE) {
                    val moveAnim = ChangeBounds()
                        .setDuration(150L)
                        .setStartDelay(150L)

                    val foldAnim = Slide(Gravity.TOP)
                        .addTarget(createOrderSpecialistsContainer)
                        .setDuration(300L)

                    val transitions = TransitionSet()
                        .addTransition(foldAnim)
                        .addTransition(moveAnim)
                        .setStartDelay(300L)
                        .setInterpolator(FastOutSlowInInterpolator())
                    transitions.ordering = TransitionSet.ORDERING_TOGETHER
                    transitions.addListener(SpecialistsTransitionListener(vb))

                    // beginDelayedTransition records the current layout, so it has to come before
                    // the visibility changes below, which it then animates.
                    TransitionManager.beginDelayedTransition(root, transitions)
                } else {
                    val newErrorText = profilesCount is CreateOrderProfilesButtonState.Subtitle
                    // animate showing the subtitle if necessary
                    when {
                        // The subtitle appears while the container is hidden. Only the toolbar
                        // root is animated: the subtitle fades in and the bounds change around it.
                        newErrorText && createOrderSpecialistsContainer.visibility != View.VISIBLE -> {
                            val transitions = TransitionSet()
                                .addTransition(Fade().addTarget(createOrderToolbarSubtitle))
                                .addTransition(ChangeBounds())
                                .setStartDelay(300L)
                            transitions.ordering = TransitionSet.ORDERING_TOGETHER

                            TransitionManager.beginDelayedTransition(createOrderToolbarRoot, transitions)
                        }

                        // Switches from specialists to subtitle. Both views fade over 300 ms, the
                        // container slides up over 600 ms and the bounds change over 300 ms, all
                        // animated from the root.
                        newErrorText && createOrderSpecialistsContainer.visibility == View.VISIBLE -> {
                            val transitions = TransitionSet()
                                .addTransition(
                                    Fade()
                                        .addTarget(createOrderToolbarSubtitle)
                                        .addTarget(createOrderSpecialistsContainer)
                                        .setDuration(300)
                                )
                                .addTransition(
                                    Slide(Gravity.TOP)
                                        .addTarget(createOrderSpecialistsContainer)
                                        .setDuration(600)
                                )
                                .addTransition(ChangeBounds().setDuration(300))
                            transitions.ordering = TransitionSet.ORDERING_TOGETHER

                            TransitionManager.beginDelayedTransition(root, transitions)
                        }
                    }
                }

                // update visibility
                createOrderSpecialistsContainer.visibility = if (newErrorVisible) View.VISIBLE else View.GONE
                // If the state is neither Subtitle nor Specialists, both views end up GONE.
                createOrderToolbarSubtitle.visibility =
                    if (profilesCount is CreateOrderProfilesButtonState.Subtitle) View.VISIBLE else View.GONE

                // update text
                when (profilesCount) {
                    is CreateOrderProfilesButtonState.Subtitle -> createOrderToolbarSubtitle.text = profilesCount.text
                    is CreateOrderProfilesButtonState.Specialists -> createOrderSpecialistsTitle.text = profilesCount.text
                    else -> { }
                }
            }
            owner.renderChanges(CreateOrderViewState.Data::wizardProgress) { progress ->
                // animate the wizard progress bar to the new value
                with(createOrderWizardProgressBar) {
                    // A bar at 0 or below counts as its first fill. For example, 0→40 runs for 300
                    // ms after a 200 ms delay, while a later 40→60 runs for 150 ms at once.
                    val isFirstProgress = createOrderWizardProgressBar.progress <= 0

                    // Cancelling the old animator fires its cancel listener, which sets the bar to
                    // that animator's own target and removes its listeners before the new one is
                    // made.
                    wizardAnimator?.cancel()
                    // Animates the bar's "progress" property from its value at start to the new
                    // target.
                    wizardAnimator = ObjectAnimator.ofInt(this, "progress", progress).apply {
                        duration = if (isFirstProgress) 300L else 150L
                        startDelay = if (isFirstProgress) 200L else 0L
                        interpolator = this@CreateOrderFragment.interpolator
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationCancel(animation: Animator) {
                                // progress here is the target captured by this animator, so a
                                // cancelled run still leaves the bar at the value it was heading
                                // for.
                                createOrderWizardProgressBar.progress = progress
                                wizardAnimator?.removeAllListeners()
                            }
                        })
                    }

                    wizardAnimator?.start()
                }
            }
        }
    }

    /**
     * Cancels before the views go away, then drops the listeners and the reference, so a stale
     * animator cannot reach the destroyed binding.
     */
    override fun onBindingDestroyed(vb: FragmentCreateOrderBinding) {
        wizardAnimator?.cancel()
        wizardAnimator?.removeAllListeners()
        wizardAnimator = null
    }

    private var viewModelFactory: CreateOrderViewModelFactory? = null

    /**
     * The skeleton is added only if the tag lookup finds none and removed only if it finds one.
     * replace removes every fragment already in the wizard container, including a wizard that is
     * there.
     */
    override fun showLoading(vb: FragmentCreateOrderBinding, isLoading: Boolean) {
        val skeletonFragment = childFragmentManager.findFragmentByTag("SKELETON_TAG")
        if (isLoading && skeletonFragment == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.create_order_wizard_container, SkeletonFragment(), "SKELETON_TAG")
                .commit()
        } else if (!isLoading && skeletonFragment != null) {
            childFragmentManager.beginTransaction()
                .remove(skeletonFragment)
                .commit()
        }
    }

    private fun startWizard(bundle: CreateOrderWizardStartBundle) {
        // The tag check makes the call do nothing once a wizard fragment has been added.
        val alreadyAdded = childFragmentManager.findFragmentByTag("WIZARD_TAG") != null
        if (!alreadyAdded) {
            val context = WizardContext.Builder(bundle.wizardId)
            // The wizard is set up with no first-loading animation, the bundle's title and its own
            // toolbar hidden, because this fragment shows its own toolbar.
            val builder = WizardSettings(context, bundle.wizardName, null)
            builder.setFirstLoadingAnimation(WizardFirstLoadingAnimation.NO_ANIMATION)
            builder.setTitle(bundle.wizardTitle)
            builder.setShowToolbar(false)
            // Image metadata is built only when the bundle has profile info, and is null
            // otherwise. It pairs the profile's id, gender and short name with the localized
            // description.
            builder.setAdditionalImageMeta(bundle.profileOrderInfo?.run {
                AdditionalImageMeta(
                    profileId,
                    gender.getApiVal(),
                    shortName,
                    additionalImageDescription
                )
            })
            val fragment = WizardFragmentFactory(
                builder,
                PlayerFirstRunMethod.START
            ).create()
            // add rather than replace, so a skeleton already in the container is not removed here.
            childFragmentManager.beginTransaction()
                .add(
                    R.id.create_order_wizard_container,
                    fragment,
                    "WIZARD_TAG"
                )
                .commit()
        }
    }

    /**
     * The host's navigation is hidden from onStart to onStop, and only when the activity
     * implements NavigationHost.
     */
    override fun onStart() {
        super.onStart()
        (activity as? NavigationHost)?.setNavigationVisible(false)
    }

    override fun onStop() {
        super.onStop()
        (activity as? NavigationHost)?.setNavigationVisible(true)
    }

    /**
     * Returns the same component as provideWizardCallbacks, and null before attachActions.
     */
    override fun provideScreenCallbacks() = wizardListener

    /**
     * The only dependency provided is this fragment, keyed by the WizardHost class.
     */
    override fun provideDependencies(): Map<Class<out Any>, Any> = mapOf(WizardHost::class.java to this)
}
