/*
 * Builds LoginPhotoPresenter with recording fakes for its view, analytics tracker and photo source
 * router. It runs one presenter through its first start, a gallery pick and an upload, then saves
 * its state into a Bundle and restores a second presenter from that Bundle. Three lists collect,
 * in call order, what the view was given, what the router was asked to do and which event names
 * were tracked. The single test compares them at the end. The ErrorHandler rethrows, so any error
 * the presenter reports fails the test.
 */
package ru.quarevio.client.modules.loginphoto

import ru.quarevio.client.AppSocialAvailability
import ru.quarevio.FeatureConfig
import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.EnterSmsViewState
import ru.quarevio.ErrorHandler
import ru.quarevio.LoginPhotoView
import ru.quarevio.PhotoPageInfo
import ru.quarevio.PhotoSourceRouter
import ru.quarevio.client.modules.loginphoto.data.LoginPhotoSourceType
import ru.quarevio.client.modules.loginphoto.presentation.LoginPhotoPresenter
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

@RunWith(RobolectricTestRunner::class)
class LoginPhotoPresenterTest {
    /**
     * Holds both the titles and the facebook-availability booleans, hence Any.
     */
    private val shown = mutableListOf<Any>()
    private val opened = mutableListOf<Any>()
    private val events = mutableListOf<String>()

    /**
     * Each call builds a fresh presenter over the same three lists, so both presenters' calls land
     * in one record.
     */
    private fun presenter() = LoginPhotoPresenter(
        object : LoginPhotoView {
            override fun setSkipButtonTitle(title: String) { shown += title }
            override fun setFacebookAvailable(isAvailable: Boolean) { shown += isAvailable }
        },
        EnterSmsViewState(),
        ApplicationProvider.getApplicationContext<Context>().let { AppSocialAvailability(it, FeatureConfig(it)) },
        object : PhotoPageInfo {
            override val info = "phone"
        },
        object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) { events += event.eventName }
        },
        object : PhotoSourceRouter {
            override fun openSource(type: LoginPhotoSourceType) { opened += type }
            override fun skipPhoto() { opened += "skipped" }
        },
        AndroidResourceProvider(ApplicationProvider.getApplicationContext()),
        ErrorHandler { throw it },
    )

    @Test
    fun photoStepOffersSourcesAndItsButtonTurnsToNextAfterAnUploadEvenAfterRecreation() {
        val first = presenter()
        first.onViewCreatedFirstTime()
        first.onStart()
        first.onSourceSelected(LoginPhotoSourceType.GALLERY)
        first.onPhotoUploaded("photo.jpg")
        // The only thing passed to the second presenter is this Bundle.
        val saved = Bundle().also { first.onSaveInstanceState(it) }

        val again = presenter()
        // State is restored before onStart, so the restored presenter starts knowing about the
        // upload.
        again.onRestoreInstanceState(saved)
        again.onStart()
        again.onSkipPhoto()

        // Four calls in order: false for facebook availability, "Add later" before any upload,
        // "Next" after it, and "Next" again from the restored presenter.
        assertEquals(listOf<Any>(false, "Add later", "Next", "Next"), shown)
        // The gallery pick and the skip are the only router calls; the skip is recorded as the
        // string "skipped".
        assertEquals(listOf<Any>(LoginPhotoSourceType.GALLERY, "skipped"), opened)
        // Two shown events in all, over the two presenters.
        assertEquals(listOf("page_lk_photo_shown", "page_lk_photo_shown"), events)
    }
}
