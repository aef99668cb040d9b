/*
 * Tests the onboarding presenter against recording fakes. The view records each shown slide and
 * each next-slide flag, the router records navigation as strings, and the error handler records
 * throwables. The other collaborators are empty objects or return empty strings and zero. Tests
 * drain the main looper after onStart before reading what was shown. onSaveInstanceState and
 * onRestoreInstanceState carry the current slide index into a new presenter.
 */
package ru.quarevio.client.features.onboarding

import android.app.ActivityOptions
import android.os.Bundle
import android.os.Looper
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorHandler
import ru.quarevio.FeaturesArgs
import ru.quarevio.FeaturesInteractor
import ru.quarevio.FinalSlide
import ru.quarevio.OnboardingSlide
import ru.quarevio.ResourceProvider
import ru.quarevio.Slide
import ru.quarevio.SlidesView
import ru.quarevio.client.features.onboarding.presentation.FeaturesPresenter
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

@RunWith(RobolectricTestRunner::class)
class FeaturesPresenterTest {
    /**
     * Each showSlide call appends here, so shown[0] is the first slide shown and last() is the
     * latest one.
     */
    private val shown: MutableList<Slide> = Collections.synchronizedList(mutableListOf())
    private val hasNext: MutableList<Boolean> = Collections.synchronizedList(mutableListOf())
    private val routes = mutableListOf<String>()
    private val errors = mutableListOf<Throwable>()

    private val view = object : SlidesView {
        override fun showSlide(slide: Slide) { shown += slide }
        // Progress updates are ignored; the tests check only which slide is shown and the
        // next-slide flag.
        override fun setSlideProgress(slideIndex: Int, progress: Int) {}
        override fun setHasNextSlide(hasNext: Boolean) { this@FeaturesPresenterTest.hasNext += hasNext }
    }
    private val router = object : FeaturesArgs {
        override fun openTransit(options: ActivityOptions) { routes += "transit" }
        override fun exit() { routes += "exit" }
    }
    private val presenter = FeaturesPresenter(
        view, router, object : FeaturesInteractor {}, object : Analytics {},
        object : AnalyticsTracker { override fun track(event: ClickhouseEvent) {} },
        object : ResourceProvider {
            override fun getString(id: Int) = ""
            override fun getString(id: Int, vararg args: Any?) = ""
            override fun getQuantityString(id: Int, quantity: Int, vararg args: Any?) = ""
            override fun getDimensionPixelSize(id: Int) = 0
        },
        ErrorHandler { errors += it },
    )

    /** The slides are built on the main thread; the first one is current once its next-slide flag is set. */
    private fun awaitFirstSlide() {
        // Robolectric's paused main looper runs posted work only when idled, so this lets the work
        // queued by onStart finish.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun storiesStartOnTheFirstSlideAndSkipLeadsToTheFinalOne() {
        presenter.onStart()
        awaitFirstSlide()
        assertTrue(shown[0] is OnboardingSlide)
        // There are five slides. Skip shows a FinalSlide with no next slide, and previous from
        // there sets the index to 3.
        assertEquals(5, presenter.slides.size)

        presenter.onSkipClicked()
        assertTrue(shown.last() is FinalSlide)
        assertEquals(false, hasNext.last())
        presenter.onPreviousClicked()
        assertEquals(3, presenter.currentSlide)
        presenter.onStop()
    }

    @Test
    fun backOnTheFirstSlideLeavesAndSkipBeforeTheSlidesAreBuiltShowsNothing() {
        // Skipping before onStart shows nothing and reports no error. Back then exits through the
        // router.
        presenter.onSkipClicked()
        assertTrue(shown.isEmpty())
        presenter.onBackPressed()
        assertEquals(listOf("exit"), routes)
        assertTrue(errors.isEmpty())
    }

    @Test
    fun storiesMadeAgainOnALaterSlideStartOnThatSlide() {
        val saved = Bundle()
        // currentSlide is set directly to 2 and saved into the bundle. The new presenter reuses
        // the first one's collaborators, with an error handler that ignores errors.
        presenter.apply { currentSlide = 2 }.onSaveInstanceState(saved)
        val again = FeaturesPresenter(view, router, presenter.interactor, presenter.analyticsApi, presenter.analytics, presenter.resources) {}
        again.onRestoreInstanceState(saved)
        again.onStart()
        awaitFirstSlide()
        // single() proves that only the restored slide was shown, not the first slide followed by
        // slide 2.
        assertEquals(again.slides[2], shown.single())
        assertEquals(2, again.currentSlide)
        again.onStop()
    }
}
