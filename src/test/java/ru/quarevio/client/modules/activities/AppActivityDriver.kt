package ru.quarevio.client.modules.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.job
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.Credential
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesUserSession
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer

/** Starts AppActivity as SplashActivity does, signed in against the backend stand-in, and drives its looper. */
object AppActivityDriver {
    val app get() = RuntimeEnvironment.getApplication() as MainApplication

    /** Stores [userId]'s token where the app's sign-in puts it. */
    fun signIn(backend: BackendServer, userId: String) {
        val token = backend.state.issueToken("CLIENT", userId).token
        app.getSharedPreferences("credentials", 0).edit().putString("token", token).putString("type", "CLIENT").commit()
        app.getSharedPreferences("session", 0).edit().putInt("user_id", userId.toInt()).commit()
    }

    /** Signs [clientId] in through the app's own credential store and user session, token included. */
    fun signInClient(backend: BackendServer, clientId: String) {
        val token = backend.state.issueToken("CLIENT", clientId).token
        MainApplication.PreferencesCredentialStore(app).save(Credential(token, JwtCredentialType.CLIENT))
        PreferencesUserSession(app, "").apply { setId(clientId.toInt()); setToken(token) }
    }

    fun open(intent: Intent = AppActivity.createIntent(app)): AppActivity =
        Robolectric.buildActivity(AppActivity::class.java, intent).setup().get().also { idle() }

    /** Opens the side menu and taps the item [id]. */
    fun tapDrawer(activity: AppActivity, id: Int) {
        activity.openDrawer()
        idle()
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** True once [viewModel] has no work running: its loads, and the results they post to the screen, are out. */
    fun workOver(viewModel: ViewModel) = viewModel.viewModelScope.coroutineContext.job.children.none { it.isActive }

    fun <T> waitFor(read: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came in time")
    }
}
