/*
 * Drives a three-slide onboarding pager: it loads onboarding state, builds the slide list, and
 * keeps the view's description and button text in step with the page the user is on. The view
 * reports page changes through onPositionChanged, which sets currentIndex; the button, skip and
 * back handlers read that index to move forward, move back or finish. The contacts slide, when
 * present, asks for the READ_CONTACTS permission, uploads contacts on success, and records every
 * outcome in both analytics trackers. All background work runs in one coroutine scope that onStop
 * cancels.
 */
package ru.quarevio.client.modules.features.presentation

import android.Manifest
import android.os.Bundle
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.ClickhouseTracker
import ru.quarevio.CoroutineLauncher
import ru.quarevio.FeatureItem
import ru.quarevio.FeaturesContract
import ru.quarevio.FeaturesView
import ru.quarevio.FeaturesViewModel
import ru.quarevio.LogcatLogger
import ru.quarevio.OnboardingInteractor
import ru.quarevio.PermissionCallback
import ru.quarevio.PermissionChecker
import ru.quarevio.PositionListener
import ru.quarevio.ResourceProvider2
import ru.quarevio.SimpleFeatureSlideItem
import ru.quarevio.SlideFactory
import ru.quarevio.ViewActions
import ru.quarevio.client.R
import ru.quarevio.client.modules.features.data.FeatureSlideItem
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class FeaturesPresenter(
    view: FeaturesView,
    model: FeaturesViewModel,
    private val onboardingRepository: OnboardingInteractor,
    private val eventLogger: AnalyticsTracker,
    private val clickhouseTracker: ClickhouseTracker,
    private val slideFactory: SlideFactory,
    private val stringResolver: ResourceProvider2,
    private val permissionRequester: PermissionChecker
) : BasePresenter<FeaturesView, FeaturesViewModel>(view, model), FeaturesContract.Presenter,
    PositionListener {

    /**
     * Logs any uncaught coroutine exception to logcat instead of letting it propagate.
     */
    private class LoggingExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogcatLogger.error("Logger TAG", exception)
        }
    }

    /**
     * Built with CoroutineExceptionHandler.Key so the coroutine machinery finds it in the context
     * as the exception handler.
     */
    private val exceptionHandler: CoroutineExceptionHandler =
        LoggingExceptionHandler(CoroutineExceptionHandler.Key)

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and Dispatchers.Main makes
     * launched blocks run on the main thread unless they switch context.
     */
    private val coroutineLauncher = CoroutineLauncher {
        CoroutineScope(SupervisorJob() + Dispatchers.Main + exceptionHandler)
    }

    /**
     * Empty until displayItems finishes; it always holds three slides after that.
     */
    private val slideItems = mutableListOf<FeatureSlideItem>()
    /**
     * Changed only by onPositionChanged; the navigation methods ask the view to change page and
     * rely on that callback to update this value.
     */
    private var currentIndex = 0

    /**
     * Skipping has an effect only on the contacts slide, where it advances like the main button
     * does on any other slide.
     */
    override fun onSkipContacts() {
        val currentSlide = slideItems[currentIndex]
        if (currentSlide is FeatureItem) moveToNextSlide()
    }

    override fun onPositionChanged(position: Int) {
        currentIndex = position
        val itemCount = slideItems.size

        // Guards against positions outside the list, for example a callback that arrives before
        // the slides are loaded.
        if (position in 0 until itemCount) {
            val slide = slideItems[position]
            if (slide is FeatureItem) {
                val section = FromSection.ONBOARDING
                clickhouseTracker.track(ClickhouseEvent.GiveContactsViewShown(section))
                eventLogger.log(AnalyticsEvent.ContactsViewShown(section.apiValue))
            }

            // Reads the slide again through currentIndex, which equals position here, to set the
            // description and the optional button text. Only the last slide passes a third
            // resource, so on the other slides the button text is null.
            ViewActions.perform(view) {
                val updatedSlide = slideItems[currentIndex]
                it.setDescription(stringResolver.getString(updatedSlide.layoutRes))
                it.setButtonText(updatedSlide.titleResId?.let(stringResolver::getString))
            }
        }
    }

    override fun onTermsOpened() {
        val section = FromSection.ONBOARDING
        clickhouseTracker.track(ClickhouseEvent.GiveContactsTermsOpened(section))
        eventLogger.log(AnalyticsEvent.ContactsTermsOpened(section.apiValue))
    }

    override fun onMainButtonClicked() {
        val currentSlide = slideItems[currentIndex]
        // On an ordinary slide the button only moves the pager on.
        if (currentSlide !is FeatureItem) {
            moveToNextSlide()
            return
        }

        val section = FromSection.ONBOARDING
        clickhouseTracker.track(ClickhouseEvent.GiveContactsPreliminaryAgreed(section))
        eventLogger.log(AnalyticsEvent.ContactsPreliminaryAgreed(section.apiValue))

        // The model decides whether the request can start. If it cannot, onLaunchError skips the
        // slide and records a refusal.
        model.requestContactsPermission(
            action = {
                permissionRequester.request(Manifest.permission.READ_CONTACTS, object : PermissionCallback {
                    override fun onPermissionGranted(permission: String) {
                        val grantedSection = FromSection.ONBOARDING
                        clickhouseTracker.track(ClickhouseEvent.GiveContactsSuccess(grantedSection))
                        eventLogger.log(AnalyticsEvent.ContactsSuccess(grantedSection.apiValue))

                        // Flags the view as granted while the upload runs, then clears the flag
                        // once the upload is done.
                        ViewActions.perform(view) { view ->
                            view.setContactsGranted(true)
                        }

                        coroutineLauncher.launch {
                            // The upload runs on the IO dispatcher, and the view update afterwards
                            // comes back on the scope's main dispatcher.
                            withContext(Dispatchers.IO) {
                                onboardingRepository.uploadContacts()
                            }

                            ViewActions.perform(view) { currentView ->
                                currentView.setContactsGranted(false)
                                finishContactsSlide()
                            }
                        }
                    }

                    // A permission error moves on without sending any analytics event.
                    override fun onPermissionError(permission: String) = finishContactsSlide()

                    override fun onPermissionRefused(permission: String) {
                        val refusedSection = FromSection.ONBOARDING
                        clickhouseTracker.track(ClickhouseEvent.GiveContactsRefused(refusedSection))
                        eventLogger.log(AnalyticsEvent.ContactsRefused(refusedSection.apiValue))
                        finishContactsSlide()
                    }

                })
            },
            onLaunchError = {
                finishContactsSlide()
                val onError = FromSection.ONBOARDING
                clickhouseTracker.track(ClickhouseEvent.GiveContactsRefused(onError))
                eventLogger.log(AnalyticsEvent.ContactsRefused(onError.apiValue))
            }
        )
    }

    override fun onStart() {
        eventLogger.log(AnalyticsEvent.OnboardingShown())
        clickhouseTracker.track(ClickhouseEvent.PageOnboardingShown())
        // Loads only once. Because the list is filled only after loading completes, a load
        // cancelled by onStop leaves it empty, so the next onStart tries again.
        if (slideItems.isEmpty()) {
            coroutineLauncher.launch {
                displayItems()
            }
        }
    }

    /**
     * Cancels pending work, including the upload and the repository writes.
     */
    override fun onStop() {
        coroutineLauncher.cancel()
    }

    override fun onUpdate() {}

    private suspend fun displayItems() {
        val onboardingState = onboardingRepository.loadOnboardingState()
        // The contacts slide replaces the offers slide only when contacts are not yet completed
        // and the terms are visible; otherwise the offers slide is shown.
        val showContactsSlide = !onboardingState.contactsCompleted && onboardingState.termsVisible
        val slides = mutableListOf<FeatureSlideItem>().apply {
            add(SimpleFeatureSlideItem(R.drawable.img_feature_choice, R.string.onboarding_services_description))
            // The link resource is formatted with the contacts URL, and the request text embeds
            // the link text.
            if (showContactsSlide) {
                val link = slideFactory.resources.getString(
                    R.string.terms_of_use_contacts_link,
                    onboardingState.contactsUrl
                )
                val linkText = slideFactory.resources.getString(R.string.onboarding_terms)
                val contactsText = slideFactory.resources.getString(
                    R.string.onboarding_term_of_use_request_contacts,
                    linkText
                )
                add(FeatureItem(title = contactsText, link = link, linkText = linkText))
            } else {
                add(
                    SimpleFeatureSlideItem(
                        R.drawable.ic_feature_reliability,
                        R.string.onboarding_offers_description
                    )
                )
            }
            // Always last. Its button text resource marks it as the final slide.
            add(
                SimpleFeatureSlideItem(
                    R.drawable.ic_feature_confidence,
                    R.string.onboarding_confidence_description,
                    R.string.onboarding_begin_button
                )
            )
        }

        // Replaced in place so the same list instance goes to the view.
        slideItems.apply {
            clear()
            addAll(slides)
        }
        ViewActions.perform(view) { it.showItems(slideItems) }
    }

    /**
     * On the last index, for example 2 of 3 slides, the onboarding finishes. Otherwise the view is
     * asked to show currentIndex plus one.
     */
    private fun moveToNextSlide() {
        if (currentIndex == slideItems.size - 1) finishOnboarding()
        else ViewActions.perform(view) { it.setCurrentItem(currentIndex + 1) }
    }

    /**
     * Marks the contacts slide as shown in the background and advances without waiting for the
     * write.
     */
    private fun finishContactsSlide() {
        coroutineLauncher.launch(Dispatchers.IO) {
            onboardingRepository.markContactsSlideShown()
        }
        moveToNextSlide()
    }

    /**
     * Launches the completion write, logs the event and closes the screen straight away without
     * waiting for the write.
     */
    private fun finishOnboarding() {
        coroutineLauncher.launch(Dispatchers.IO) {
            onboardingRepository.completeOnboarding()
        }
        eventLogger.log(AnalyticsEvent.OnboardingCompleted())
        clickhouseTracker.track(ClickhouseEvent.OnboardingCompleted())
        model.closeScreen()
    }

    /**
     * Back on the first slide ends the onboarding the same way as finishing it; on any other slide
     * it goes one page back.
     */
    override fun onBackPressed() {
        if (currentIndex == 0) finishOnboarding()
        else ViewActions.perform(view) { it.setCurrentItem(currentIndex - 1) }
    }

    /**
     * Nothing is saved, so the slides are rebuilt by onStart after the presenter is recreated.
     */
    override fun onSaveState(bundle: Bundle) {
        // State is not preserved for onboarding slides.
    }

    override fun onRestoreState(bundle: Bundle) {
        // State is not preserved for onboarding slides.
    }
}
