/*
 * Tests MethodResendController against a CountdownResendRepository that runs on the main scope and
 * reads SystemClock.uptimeMillis. Robolectric's main looper therefore drives both the countdown's
 * time and its ticks. Each controller built here gets a projector that appends the controller's
 * freshly built view state to `shown` on every refresh, and the tests check the latest entry.
 * Every controller shares one repository, so a controller created later sees the countdown an
 * earlier one started.
 */
package ru.quarevio.android.wizard.impl.methods.resend.controller

import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.Dependencies
import ru.quarevio.Projector
import ru.quarevio.ResendEvent
import ru.quarevio.ResendViewState
import ru.quarevio.ViewContext
import ru.quarevio.android.wizard.impl.methods.resend.data.CountdownResendRepository

/** The SMS-code block counts down in mm:ss, then offers to send again; a recreated block goes on with the same countdown. */
@RunWith(RobolectricTestRunner::class)
class MethodResendControllerTest {
    private val scope = MainScope()
    /**
     * The clock is uptimeMillis, which Robolectric's paused looper moves only inside idleFor, so
     * advance(n) moves the countdown by exactly n seconds.
     */
    private val repository = CountdownResendRepository(scope, SystemClock::uptimeMillis)
    private val shown = mutableListOf<ResendViewState>()

    private fun controller(): MethodResendController {
        // lateinit lets refresh close over a controller that does not exist yet; a refresh
        // arriving before the assignment would throw UninitializedPropertyAccessException.
        lateinit var controller: MethodResendController
        val context = object : ViewContext {
            override val projector = object : Projector {
                override fun refresh() { shown += controller.buildViewState() }
                override fun close(context: ViewContext) {}
            }
        }
        controller = MethodResendController(context, scope, repository, object : Dependencies {})
        return controller
    }

    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @After
    fun stop() = scope.cancel()

    @Test
    fun countdownShowsMinutesAndSecondsThenOffersToSendAgain() {
        controller().handleEvent(ResendEvent.Start("+79001112233", 62))
        // Zero seconds runs the work already posted without moving the clock, so the first refresh
        // lands in `shown`.
        advance(0)
        // 62 seconds is 1 minute 2 seconds, so the text is "01:02".
        assertEquals(ResendViewState(false, "01:02"), shown.last())
        advance(3)
        // After 3 seconds, 62 - 3 = 59 seconds remain.
        assertEquals(ResendViewState(false, "00:59"), shown.last())
        advance(59)
        // The last 59 seconds bring it to zero, so sending is enabled and the text is empty.
        assertEquals(ResendViewState(true, ""), shown.last())
    }

    @Test
    fun recreatedBlockGoesOnWithTheRunningCountdown() {
        val first = controller()
        first.handleEvent(ResendEvent.Start("+79001112233", 5))
        advance(2)
        val saved = first.saveState()
        first.onCleared()
        // This second passes with no controller alive, and the countdown still moves from 3 to 2
        // seconds left.
        advance(1)

        val second = controller()
        second.restoreState(saved)
        advance(0)
        assertEquals(ResendViewState(false, "00:02"), shown.last())
        // A second Start for the same number does not restart the count: if it gave 5 fresh
        // seconds, 3 would still be left after 2 seconds.
        second.handleEvent(ResendEvent.Start("+79001112233", 5))
        advance(2)
        assertEquals(ResendViewState(true, ""), shown.last())
    }
}
