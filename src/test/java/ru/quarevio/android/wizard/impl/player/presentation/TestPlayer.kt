/*
 * Builds a PlayerPresenter that talks to a real HTTP client over TestNetwork through
 * NetworkTagsRepository, and gives the async tests a polling wait. The presenter starts a new
 * session with no session id and stores answers in the "wizard_answers" shared preferences.
 * awaitMainUntil drives the main looper while background requests finish.
 */
package ru.quarevio.android.wizard.impl.player.presentation

import android.content.Context
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AnswersStorage
import ru.quarevio.ModuleContext
import ru.quarevio.PlayerNavigator
import ru.quarevio.android.wizard.impl.player.router.PlayerRouterImpl
import ru.quarevio.PlayerScreen
import ru.quarevio.WizardMethod
import ru.quarevio.android.wizard.impl.data.NetworkTagsRepository
import ru.quarevio.android.wizard.impl.player.data.PlayerFirstRunMethod
import ru.quarevio.android.wizard.impl.player.domain.PlayerInteractor
import ru.quarevio.shared.network.TestNetwork

/** The wizard player over the backend stand-in, started fresh, as the player tests run it. */
internal fun testPlayerPresenter(screen: PlayerScreen, navigator: PlayerNavigator, network: TestNetwork, ioScope: CoroutineScope): PlayerPresenter {
    val context: Context = RuntimeEnvironment.getApplication()
    // No scope is created here; callers call createScope before onStart.
    return PlayerPresenter(
        screen,
        PlayerRouterImpl(),
        PlayerInteractor(NetworkTagsRepository(network.client, ioScope)),
        ModuleContext(null, WizardMethod.Parameters("client"), PlayerFirstRunMethod.START),
        navigator,
        AnswersStorage(context.getSharedPreferences("wizard_answers", Context.MODE_PRIVATE)),
        rethrowingErrorHandler()
    )
}

/** Runs the main looper until the condition holds; fails after ten seconds. */
internal fun awaitMainUntil(condition: () -> Boolean) {
    // The deadline uses wall-clock time, because the looper's clock moves only when it is idled.
    val deadline = System.currentTimeMillis() + 10_000
    // The condition is checked before each pass, so a condition that already holds returns without
    // idling.
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Timed out" }
        // Runs everything already posted to the main looper, including results handed over from IO
        // threads.
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep gives background threads time to finish work, which idling the main
        // looper cannot do.
        Thread.sleep(10)
    }
}
