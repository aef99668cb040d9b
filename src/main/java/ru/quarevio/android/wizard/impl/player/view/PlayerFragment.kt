/*
 * A fragment that hosts the wizard player screen. It builds its view binding from the inflated
 * layout by hand, assembles the presenter, router and module components from a dependency graph,
 * and carries out the screen calls the presenter makes. Slide changes are not committed here:
 * showSlide, showInfo and showSkeleton post a SlideEvent to the events LiveEvent, and
 * StateObserver consumes it for the view lifecycle. Calls must follow the lifecycle, because
 * presenter is lateinit and most view methods dereference binding with !!. The child fragment
 * under the flat slide tag supplies the current inputs and receives activity results.
 */
package ru.quarevio.android.wizard.impl.player.view

import android.animation.ObjectAnimator
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.transition.Fade
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Space
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.LinkedHashMap
import ru.quarevio.AppComponentFactory
import ru.quarevio.BackButtonListener
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.CommonComponent
import ru.quarevio.DependencyLocator
import ru.quarevio.DependencyProvider
import ru.quarevio.DialogDismissListener
import ru.quarevio.ErrorBanner
import ru.quarevio.EventContext
import ru.quarevio.FlatSlideContext
import ru.quarevio.FlatSlidePresenterView
import ru.quarevio.ImageTransformations as ImageTransformation
import ru.quarevio.InflateListener
import ru.quarevio.InfoArgs
import ru.quarevio.InfoType
import ru.quarevio.InputProvider
import ru.quarevio.LiveEvent
import ru.quarevio.MapFactory
import ru.quarevio.MapSuggestComponentDependencies
import ru.quarevio.ModuleComponent
import ru.quarevio.ModuleContext
import ru.quarevio.ModuleProvider
import ru.quarevio.NextButtonListener
import ru.quarevio.PlayerComponent
import ru.quarevio.PlayerFragmentBinding
import ru.quarevio.PlayerRouter
import ru.quarevio.PlayerScreen
import ru.quarevio.ProgressBinding
import ru.quarevio.SkeletonFragment
import ru.quarevio.SlideBinding
import ru.quarevio.SlideData
import ru.quarevio.SlideEvent
import ru.quarevio.SlideInflateListener
import ru.quarevio.FlatSlideComponentDependencies as SlideModule
import ru.quarevio.StateComponent
import ru.quarevio.StateObserver
import ru.quarevio.ViewUtils
import ru.quarevio.ViewActions
import ru.quarevio.WizardAnswer
import ru.quarevio.WizardDependencies
import ru.quarevio.WizardSlide
import ru.quarevio.WizardMeta
import ru.quarevio.PlayerAlert
import ru.quarevio.DialogBuilder
import ru.quarevio.DialogResult
import ru.quarevio.NavigationResult
import ru.quarevio.ActionItem
import ru.quarevio.android.wizard.impl.player.presentation.ErrorModel
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenter
import ru.quarevio.WizardHost as WizardStateDependencies
import ru.quarevio.WizardBackPressHandler
import ru.quarevio.android.wizard.impl.info.view.InfoFragment
import ru.quarevio.android.wizard.impl.player.data.FragmentAnimationType
import ru.quarevio.android.wizard.impl.slide.flat.view.FlatSlideFragment
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.button.DefaultButton
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.error.BannerDuration
import ru.quarevio.client.core.imageloading.ImageLoader
import ru.quarevio.client.core.mvvm.view.BaseFragment

/**
 * Acts as the presenter's screen, as a dependency source for child fragments through
 * moduleComponents, and as the receiver of results from the dialogs it shows.
 */
class PlayerFragment : ArgumentStateFragment<PlayerPresenter>(),
    WizardBackPressHandler, PlayerScreen, DependencyProvider, NavigationResult {
    /**
     * Assigned only in injectDependencies, so getPresenter throws
     * UninitializedPropertyAccessException if it is called before injection.
     */
    private lateinit var presenter: PlayerPresenter
    /**
     * Keyed by component interface class, and filled with four entries in injectDependencies.
     */
    private lateinit var moduleComponents: Map<Class<out ModuleComponent>, ModuleComponent>
    /**
     * Obtained from the component and handed this fragment in onViewCreated.
     */
    lateinit var attacher: PlayerRouter
    /**
     * Non-null from createView until clearBinding; methods that use binding!! throw
     * NullPointerException outside that window.
     */
    var binding: PlayerFragmentBinding? = null
    /**
     * showSlideContent reads null here as a sign that the additional images stub has not been
     * inflated yet.
     */
    var slideBinding: SlideBinding? = null
    /**
     * While this is null, setProgress drops its call, so a progress value set before the progress
     * bar stub inflates is lost.
     */
    var progressBinding: ProgressBinding? = null
    /**
     * Carries each requested slide change, with its animation type, fragment tag and a producer
     * that builds the fragment.
     */
    val events: LiveEvent<SlideEvent> = LiveEvent()
    val slideContainerId = R.id.fragment_player_slide_container
    /**
     * Tracks only the latest banner. It is dismissed on detach, when a new flat slide is built and
     * by hideError, and it is cleared with the binding.
     */
    var toast: ErrorBanner? = null
    /**
     * Shared by every progress animation started in setProgress.
     */
    val interpolator = AccelerateDecelerateInterpolator()

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // Inflated without attaching to the container; the caller attaches the returned root.
        val view = inflater.inflate(R.layout.fragment_player, container, false)
        // Id of the first required view that turned out to be missing
        var missingId = R.id.fragment_player_back_button
        // Each lookup advances missingId before it runs, so when the nesting breaks off, missingId
        // names the first view that was not found.
        val backButton = ViewBindings.findChildViewById<LButton>(view, R.id.fragment_player_back_button)
        if (backButton != null) {
            missingId = R.id.fragment_player_container_additional_images
            val additionalImagesStub =
                ViewBindings.findChildViewById<ViewStub>(view, R.id.fragment_player_container_additional_images)
            if (additionalImagesStub != null) {
                missingId = R.id.fragment_player_next_button
                val nextButton = ViewBindings.findChildViewById<LButton>(view, R.id.fragment_player_next_button)
                if (nextButton != null) {
                    missingId = R.id.fragment_player_next_button_background
                    val nextButtonBackground =
                        ViewBindings.findChildViewById<View>(view, R.id.fragment_player_next_button_background)
                    if (nextButtonBackground != null) {
                        missingId = R.id.fragment_player_next_button_top_space
                        // The top space is checked only for presence and is not kept in the
                        // binding.
                        if (ViewBindings.findChildViewById<Space>(view, R.id.fragment_player_next_button_top_space) != null) {
                            missingId = R.id.fragment_player_progress_background
                            val progressBackground =
                                ViewBindings.findChildViewById<FrameLayout>(view, R.id.fragment_player_progress_background)
                            if (progressBackground != null) {
                                missingId = R.id.fragment_player_progress_bar
                                val progressBarStub =
                                    ViewBindings.findChildViewById<ViewStub>(view, R.id.fragment_player_progress_bar)
                                if (progressBarStub != null) {
                                    // The layout root must be a CoordinatorLayout; any other type
                                    // throws ClassCastException here.
                                    val root = view as CoordinatorLayout
                                    val slideContainer =
                                        ViewBindings.findChildViewById<FrameLayout>(view, R.id.fragment_player_slide_container)
                                    if (slideContainer != null) {
                                        binding = PlayerFragmentBinding(
                                            root,
                                            backButton,
                                            additionalImagesStub,
                                            nextButton,
                                            nextButtonBackground,
                                            progressBackground,
                                            progressBarStub,
                                            slideContainer
                                        )
                                        return root
                                    }
                                    // Reached only when all other views exist but the slide
                                    // container does not.
                                    missingId = R.id.fragment_player_slide_container
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if the next button is absent, missingId is still
        // fragment_player_next_button, and the exception names that resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun injectDependencies(state: Parcelable?) {
        // Throws if the map has no WizardDependencies entry, because casting a null result to a
        // non-null type fails.
        val deps = DependencyLocator.dependencies(context)[WizardDependencies::class.java] as WizardDependencies

        // Looks for the state dependencies in parent fragments, then in the activity, then in the application
        var parent: Fragment? = parentFragment
        var wizardDeps: WizardStateDependencies? = null
        // The nearest ancestor that holds the key wins. A provider without the key does not stop
        // the walk upward.
        while (parent != null) {
            if (parent is DependencyProvider &&
                parent.dependencies.containsKey(WizardStateDependencies::class.java)
            ) {
                wizardDeps = parent.dependencies[WizardStateDependencies::class.java] as WizardStateDependencies
                break
            }
            parent = parent.parentFragment
        }
        if (wizardDeps == null) {
            val hostActivity: FragmentActivity? = activity
            if (hostActivity is DependencyProvider &&
                hostActivity.dependencies.containsKey(WizardStateDependencies::class.java)
            ) {
                wizardDeps =
                    hostActivity.dependencies[WizardStateDependencies::class.java] as WizardStateDependencies
            }
        }
        if (wizardDeps == null) {
            // Null when the fragment has no activity, and then this step finds nothing.
            val application: Application? = activity?.application
            if (application is DependencyProvider &&
                application.dependencies.containsKey(WizardStateDependencies::class.java)
            ) {
                wizardDeps =
                    application.dependencies[WizardStateDependencies::class.java] as WizardStateDependencies
            }
        }
        // Every level has been checked without a match, so injection cannot go on.
        if (wizardDeps == null) {
            throw IllegalStateException("Can not find suitable dagger provider for $this")
        }

        // The restored state must be a ModuleContext; any other value, or null, fails with the
        // message below.
        val player = state as? ModuleContext ?: error(
            "Module context " + ModuleContext::class.simpleName.orEmpty() + " not found"
        )
        // The component receives this fragment as the screen, and the player context taken from
        // the state.
        val component = PlayerComponent(
            AppComponentFactory(),
            ModuleProvider(),
            deps,
            wizardDeps,
            this,
            player
        )
        presenter = component.presenterProvider.get()
        // Sized for the four entries put below, and insertion order is kept.
        val components = LinkedHashMap<Class<out ModuleComponent>, ModuleComponent>(MapFactory.capacity(4))
        components[SlideModule::class.java] = component.slideModuleProvider.get()
        components[MapSuggestComponentDependencies::class.java] = component.mapSuggestDependenciesProvider.get()
        components[CommonComponent::class.java] = component.commonComponentProvider.get()
        components[StateComponent::class.java] = component.stateComponentProvider.get()
        // A read-only view is exposed, so children reading dependencies cannot change the map.
        moduleComponents =
            if (components.isEmpty()) Collections.emptyMap() else Collections.unmodifiableMap(components)
        attacher = component.routerProvider.get()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Results go to the flat slide child when one is attached under its tag; otherwise the
        // default handling runs.
        val slide = childFragmentManager.findFragmentByTag("FLAT_SLIDE_FRAGMENT_TAG")
        if (slide == null) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            slide.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentFactory.initialize(context)
        // Needs presenter to be injected already, or getPresenter throws.
        getPresenter().onCreate(savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
        // Closes the current banner so it does not stay on screen after the fragment leaves its
        // host.
        toast?.dismiss()
    }

    /**
     * Throws unless the child under the flat slide tag exists, is a FlatSlidePresenterView and returns a
     * provider; during a skeleton or info slide this call fails.
     */
    override fun currentSlide(): InputProvider {
        val slide: Fragment? = childFragmentManager.findFragmentByTag("FLAT_SLIDE_FRAGMENT_TAG")
        val flatSlideView: FlatSlidePresenterView? = if (slide is FlatSlidePresenterView) slide else null
        return checkNotNull(flatSlideView?.getPresenterView()) { "Flat slide module input provider not found" }
    }

    /**
     * Widens the value type from ModuleComponent to Any for the DependencyProvider contract;
     * reading values stays sound.
     */
    @Suppress("UNCHECKED_CAST")
    override val dependencies: Map<Class<*>, Any>
        get() = moduleComponents as Map<Class<*>, Any>

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The scope is created before the base setup runs and is cancelled again in clearBinding.
        getPresenter().createScope()
        super<ArgumentStateFragment>.onViewCreated(view, savedInstanceState)
        attacher.setFragment(this)
        val next = binding!!.nextButton
        // Both listeners receive this fragment and the constant 0.
        next.setOnClickListener(NextButtonListener(this, 0))
        binding!!.backButton.setOnClickListener(BackButtonListener(this, 0))
        // Tied to the view lifecycle owner, so slide events are handled only while the view
        // exists.
        events.observe(
            getViewLifecycleOwner(),
            StateObserver(this)
        )
        // Registered before any inflate, so the listener also runs when setProgressBarVisible
        // makes the stub visible.
        binding!!.progressBarStub.setOnInflateListener(InflateListener(this))
    }

    /**
     * The counterpart of onViewCreated: the presenter scope ends, and every view reference,
     * including the banner, is dropped.
     */
    override fun clearBinding() {
        getPresenter().cancelScope()
        binding = null
        slideBinding = null
        progressBinding = null
        toast = null
    }

    fun showBanner(
        message: String?,
        duration: BannerDuration
    ) {
        val context: Context? = getContext()
        // Without a context no banner is shown, and toast keeps its previous value.
        if (context == null) {
            return
        }
        val banner: ErrorBanner
        val parent: Fragment? = getParentFragment()
        // Inside a dialog fragment the banner is given the dialog window's decor view as its host,
        // held weakly, and a listener is attached to the dialog's dismiss.
        if (parent is DialogFragment) {
            val dialog: Dialog? = parent.getDialog()
            if (dialog != null) {
                dialog.setOnDismissListener(DialogDismissListener(this))
            }
            val window: Window? = if (dialog == null) null else dialog.getWindow()
            val activityHostView: View? = if (window == null) null else window.getDecorView()
            val hostView: ViewGroup? =
                if (activityHostView is ViewGroup) activityHostView else null
            banner = ErrorBanner(context, message, duration)
            if (hostView != null) banner.hostView = WeakReference<ViewGroup>(hostView)
        } else {
            // Outside a dialog the banner has no host view set.
            banner = ErrorBanner(context, message, duration)
        }
        // Replaces the tracked banner with the new one before it is shown.
        toast = banner
        banner.show()
    }

    fun showBannerResource(
        resId: Int,
        duration: BannerDuration
    ) {
        showBanner(getString(resId), duration)
    }

    override fun setButtonLoading(set: Boolean) {
        val localBinding = binding
        // No-op once the binding is cleared.
        if (localBinding != null) {
            localBinding.nextButton.setLoading(set)

            // While loading, back is disabled and the progress background is shown, which also
            // blocks the view behind it.
            localBinding.backButton.setEnabled(!set)
            localBinding.progressBackground.visibility = if (set) View.VISIBLE else View.GONE
        }
    }

    override fun setNextButton(
        text: String,
        color: DefaultButton.ButtonColor
    ) {
        val button = binding!!.nextButton
        button.setText(text)
        button.setButtonColor(color)
    }

    override fun setNextButtonVisible(
        visible: Boolean,
        animate: Boolean
    ) {
        val nextButton = binding!!.nextButton
        if (animate) {
            // The delayed transition watches the button's parent but fades only this button when
            // its visibility changes on the next line.
            TransitionManager.beginDelayedTransition(
                nextButton.parent as ViewGroup,
                Fade().addTarget(nextButton)
            )
        }
        nextButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setButtonsBackgroundVisible(visible: Boolean) {
        ViewUtils.setVisible(binding!!.nextButtonBackground, visible)
    }

    override fun showSlide(
        sessionId: String,
        serviceName: String,
        geoCityId: String?,
        wizardMeta: WizardMeta?,
        slide: WizardSlide,
        answers: List<WizardAnswer>,
        type: FragmentAnimationType
    ) {
        // The producer runs later, when StateObserver handles the event, so the banner is
        // dismissed when the slide is built, not when it is requested.
        showSlideFragment(
            type,
            "FLAT_SLIDE_FRAGMENT_TAG"
        ) {
            toast?.dismiss()
            toast = null
            val data: FlatSlideContext = FlatSlideContext(
                sessionId,
                slide,
                answers,
                geoCityId,
                wizardMeta,
                serviceName
            )
            val flatSlideFragment = FlatSlideFragment()
            val bundle = Bundle()
            // FlatSlideFragment reads its FlatSlideContext from this argument key.
            bundle.putParcelable("ARG_MODULE_CONTEXT", data)
            flatSlideFragment.arguments = bundle
            flatSlideFragment
        }
    }

    override fun showInfo(infoType: InfoType) {
        // The info fragment uses its own tag, so currentSlide and onActivityResult do not find it
        // while it is shown.
        showSlideFragment(
            FragmentAnimationType.APPEAR,
            "ru.quarevio.android.wizard.impl.info.view.WizardInfoFragment"
        ) {
            val args = InfoArgs(infoType)
            val infoFragment = InfoFragment()
            infoFragment.arguments = BaseFragment.createArguments(args)
            infoFragment
        }
    }

    override fun updateSlide(
        slide: WizardSlide,
        answers: List<WizardAnswer>
    ) {
        // Works only while a flat slide is attached; otherwise currentSlide throws.
        currentSlide().showSlideAnswers(slide, answers)
    }

    fun showSlideContent(slide: SlideData) {
        val currentSlideBinding = slideBinding
        if (currentSlideBinding == null) {
            // The first call passes the slide to the inflate listener and then inflates the stub.
            // A ViewStub can inflate only once, so later calls rebind the existing views.
            binding!!.additionalImagesStub.setOnInflateListener(
                SlideInflateListener(this, slide)
            )
            binding!!.additionalImagesStub.inflate()
        } else {
            bindSlideView(currentSlideBinding, slide)
        }
    }

    override fun showSkeleton() {
        // A null tag means no lookup by the flat slide tag can find the skeleton.
        showSlideFragment(
            FragmentAnimationType.NO_ANIMATION,
            null
        ) { SkeletonFragment() }
    }

    override fun setBackButtonVisible(
        visible: Boolean,
        animate: Boolean
    ) {
        val backButton = binding!!.backButton
        if (animate) {
            TransitionManager.beginDelayedTransition(
                backButton.parent as ViewGroup,
                Fade().addTarget(backButton)
            )
        }
        // Gone rather than invisible, so the button frees its space in the layout.
        backButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setProgressBarVisible(visible: Boolean) {
        // Making a not yet inflated ViewStub visible inflates it, which fires InflateListener.
        binding!!.progressBarStub.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setProgress(
        progress: Int,
        needAnimate: Boolean
    ) {
        // No-op until the progress bar has been inflated and bound.
        val binding = progressBinding
        if (binding == null) {
            return
        }
        val progressBar: ProgressBar = binding.progressBar
        // Animates from the bar's current progress to the target value.
        val animator = ObjectAnimator.ofInt(progressBar, "progress", progress)
        // For example, with needAnimate true the bar waits 200 ms and then moves over 300 ms; with
        // false it moves over 80 ms at once.
        animator.setDuration(if (needAnimate) 300L else 80L)
        if (needAnimate) animator.setStartDelay(200L)
        animator.setInterpolator(interpolator)
        animator.start()
    }

    /** The host's back press: the wizard goes a slide back, or closes. */
    override fun onBackPressed() = getPresenter().onBackPressed()

    override fun getPresenter(): PlayerPresenter {
        return presenter
    }

    /**
     * Only the title and message resources are copied from the alert; the dialog then goes through
     * showDialog.
     */
    override fun showAlert(alert: PlayerAlert) = showDialog(DialogBuilder().apply {
        titleRes = alert.titleRes
        messageRes = alert.messageRes
    })

    override fun setLoaderVisible(visible: Boolean) {
        // Null-safe, unlike most setters here, so it can be called after clearBinding. It shares
        // progressBackground with setButtonLoading.
        binding?.progressBackground?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Short banners are used for both the text and the resource forms.
     */
    override fun showErrorMessage(text: String) = showBanner(text, BannerDuration.SHORT)

    override fun showErrorMessage(text: Int) = showBannerResource(text, BannerDuration.SHORT)

    /** A failure that stops the wizard: a banner that stays until its Retry is tapped. */
    override fun showError(error: ErrorModel) {
        // The banner is shown first and the Retry action is added after that. If no context was
        // available, toast may be null or an older banner.
        showBannerResource(R.string.error_common_title, BannerDuration.INFINITE)
        toast?.addAction(ActionItem(RETRY_ACTION, textRes = R.string.error_retry)) { getPresenter().onErrorRetryClicked() }
    }

    override fun hideError() {
        // Dismissed and then forgotten, so a later dismiss call does nothing.
        toast?.dismiss()
        toast = null
    }

    override fun hideKeyboard() {
        // Skipped when the fragment has no view.
        view?.let(ViewActions::hideKeyboard)
    }

    override fun showDialog(dialogBuilder: DialogBuilder) {
        // Dialogs are shown only while the fragment is added. They use the child fragment manager
        // under one shared tag.
        if (isAdded) dialogBuilder.create().show(childFragmentManager, DIALOG_TAG)
    }

    /** A tapped action of a dialog shown above goes to the current slide's questions. */
    override fun onMessage(resultKey: String, result: DialogResult) = getPresenter().sendInteractorEvent(resultKey, result)

    fun showSlideFragment(
        type: FragmentAnimationType,
        tag: String?,
        producer: () -> Fragment
    ) {
        // Posted to the LiveEvent instead of committed here, so the fragment change waits for the
        // observer.
        events.postValue(SlideEvent(type, tag, producer))
    }

    fun bindSlideView(binding: SlideBinding, slide: SlideData) {
        // One rounded-corners transformation is applied to the slide image.
        val transformations = Collections.singletonList(
            ImageTransformation.RoundedCorners(3)
        )
        // Both the mobile and the regular image fields of the slide are passed to the loader.
        ImageLoader.loadImage(
            this,
            binding.slideImage,
            slide.slideImageMobile,
            slide.slideImage,
            transformations
        )
        // Null prices clear the text already in the view, so a slide without a price shows none.
        if (slide.priceMarketer != null) {
            binding.slidePrice.text = slide.priceMarketer
        } else {
            binding.slidePrice.text = null
        }
        if (slide.priceSold != null) {
            binding.slideOldPrice.text = slide.priceSold
        } else {
            binding.slideOldPrice.text = null
        }
    }

    companion object {
        /**
         * Identifies the Retry action that showError adds to the banner.
         */
        private const val RETRY_ACTION = "player_retry"
        /**
         * Shared by every dialog shown through showDialog.
         */
        private const val DIALOG_TAG = "player_dialog"
    }
}
