/*
 * Drives an onboarding story screen: it builds five slides once, shows one at a time and fills
 * each slide's progress bar in 100 ms ticks over 20 s, moving on by itself when a slide completes.
 * goToSlide is the one path every navigation takes: it cancels running ticks, shows the target,
 * marks the slide it left as full or empty, and starts new ticks. All handlers share slides and
 * currentSlide, and currentSlide is kept in the Bundle so onStart can resume at the saved index.
 * Analytics events report slide numbers counted from 1.
 */
package ru.quarevio.client.features.onboarding.presentation

import android.app.ActivityOptions
import android.os.Bundle
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.FeaturesArgs
import ru.quarevio.FeaturesContract
import ru.quarevio.FeaturesInteractor
import ru.quarevio.FinalSlide
import ru.quarevio.OnboardingSlide
import ru.quarevio.ResourceProvider
import ru.quarevio.Slide
import ru.quarevio.SlidesView
import ru.quarevio.client.R
import ru.quarevio.ifAttached
import ru.quarevio.replaceWith
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class FeaturesPresenter(
    view: SlidesView,
    args: FeaturesArgs,
    val interactor: FeaturesInteractor,
    val analyticsApi: Analytics,
    val analytics: AnalyticsTracker,
    val resources: ResourceProvider,
    private val errorHandler: ErrorHandler,
) : BasePresenter<SlidesView, FeaturesArgs>(view, args), FeaturesContract {

    override fun getScreenName(): String =
        "Features"

    override val errorData: (ErrorData) -> Unit
        get() = {}

    /**
     * Sends uncaught exceptions from coroutines started in scope to errorHandler.
     */
    val exceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) =
                errorHandler.handle(exception)
        }

    val scope = CoroutineLauncher {
        // A SupervisorJob keeps one failed child from cancelling its siblings, and the Main
        // dispatcher lets children update the view directly.
        val job = SupervisorJob()
        val dispatcher = Dispatchers.Main
        CoroutineScope(job + dispatcher + exceptionHandler)
    }

    private val viewActions get() = viewRef

    /**
     * Filled once in onStart, where index 4 is the FinalSlide; currentSlide indexes it and is the
     * value saved and restored.
     */
    val slides: MutableList<Slide> = mutableListOf()
    var currentSlide: Int = 0

    override fun onTransitClicked(options: ActivityOptions) {
        // Events use 1-based numbers, so slide 0 is reported as 1.
        analytics.track(ClickhouseEvent.ProfixTransitClicked(currentSlide + 1))
        router.openTransit(options)
    }

    override fun onStoriesCanceled() {
        analytics.track(ClickhouseEvent.ProfixStoriesCanceled(currentSlide + 1))
        router.exit()
    }

    override fun onSkipClicked() {
        analytics.track(ClickhouseEvent.ProfixStoriesSkipped(currentSlide + 1))
        // With five slides this marks slides 0 to 3 full before jumping to the last; with no
        // slides the range is empty and goToSlide(0, -1) only cancels ticks.
        viewActions.ifAttached { view ->
            (0 until slides.size - 1).forEach { slideIndex ->
                view.setSlideProgress(slideIndex, 20000)
            }
        }
        goToSlide(0, slides.size - 1)
    }

    override fun onPreviousClicked() {
        if (currentSlide > 0) {
            goToSlide(currentSlide, currentSlide - 1)
        }
    }

    override fun onBackPressed() {
        // A negative index matches neither branch, so nothing happens.
        when {
            currentSlide == 0 -> {
                router.exit()
            }

            currentSlide > 0 -> {
                goToSlide(currentSlide, currentSlide - 1)
            }
        }
    }

    override fun onStart() {
        // On a return to the screen the slides already exist, so only the current slide is
        // replayed; index 3, for example, gives from 2, which marks slide 2 full and restarts
        // slide 3.
        if (slides.isNotEmpty()) {
            goToSlide(from = maxOf(0, currentSlide - 1), to = currentSlide)
            return
        }
        scope.launch {
            val newSlides = mutableListOf<Slide>()
            newSlides.add(
                OnboardingSlide(
                    lottieJson = R.raw.slide_one,
                    titleRes = R.string.onboarding_title_first_slide,
                    descriptionRes = R.string.onboarding_first_slide_description,
                    isInclusive = false,
                ),
            )
            newSlides.add(
                OnboardingSlide(
                    lottieJson = R.raw.slide_two,
                    titleRes = R.string.onboarding_title_second_slide,
                    descriptionRes = R.string.onboarding_second_slide_description,
                    isInclusive = false,
                ),
            )
            newSlides.add(
                OnboardingSlide(
                    lottieJson = R.raw.slide_three,
                    titleRes = R.string.onboarding_title_third_slide,
                    descriptionRes = R.string.onboarding_third_slide_description,
                    isInclusive = true,
                ),
            )
            newSlides.add(
                OnboardingSlide(
                    lottieJson = R.raw.slide_four,
                    titleRes = R.string.onboarding_title_fourth_slide,
                    descriptionRes = R.string.onboarding_fourth_slide_description,
                    isInclusive = false,
                ),
            )
            newSlides.add(FinalSlide())
            // Must happen before goToSlide, which reads slides.size; the last index becomes 4.
            slides.replaceWith(newSlides)
            // A restored slide is shown as a replayed one is; the first slide is 0 → 0.
            goToSlide(from = maxOf(0, currentSlide - 1), to = currentSlide)
        }
    }

    fun goToSlide(from: Int, to: Int) {
        // Cancels the previous slide's ticks before new ones start.
        scope.cancel()
        // An out-of-range target, such as -1 from an empty list, stops here without changing
        // currentSlide.
        if (to !in 0 until slides.size) return
        viewActions.ifAttached { it.showSlide(slides[to]) }
        analytics.track(ClickhouseEvent.ProfixStoriesShown(to + 1))
        // Moving forward marks the slide left behind as full, while moving back or staying resets
        // it: goToSlide(1, 2) fills slide 1, and goToSlide(2, 1) empties slide 2.
        viewActions.ifAttached { it.setSlideProgress(from, if (from < to) 20000 else 0) }

        scope.launch {
            // Progress ticks every 100 ms until the slide's 20 s have elapsed
            flow {
                (0 until 20000 step 100).forEach {
                    // Emits 0, 100, up to 19900, which is 200 values, so the ticks themselves
                    // never report 20000.
                    emit(it)
                    delay(100)
                }
            }.onCompletion { cause ->
                if (cause == null && to != slides.size - 1)
                    goToNextSlide()
            }.collect { currentPosition ->
                viewActions.ifAttached { it.setSlideProgress(to, currentPosition) }
            }
        }
        // The slide is current before the view hears that a next one follows.
        currentSlide = to
        viewActions.ifAttached { it.setHasNextSlide(to != slides.size - 1) }
    }

    fun goToNextSlide() {
        // Stops at the last slide, so onNextClicked does nothing there.
        if (currentSlide == slides.size - 1) return
        goToSlide(currentSlide, currentSlide + 1)
    }

    override fun onNextClicked() {
        goToNextSlide()
    }

    override fun onFeaturesDismissed() {
        // nothing to do now
    }

    override fun onRestoreInstanceState(bundle: Bundle) {
        // getInt returns 0 when the key is absent, so a bundle without it starts at the first
        // slide.
        currentSlide = bundle.getInt("features_current_slide_index")
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putInt("features_current_slide_index", currentSlide)
    }

    override fun onStop() {
        // Stops ticking while the screen is hidden; onStart replays the current slide.
        scope.cancel()
    }
}
