package ru.quarevio.client.modules.account

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.Shadows.shadowOf
import ru.quarevio.Credential
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.account.presentation.view.AccountFragment
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.Account
import server.BackendServer
import java.time.Duration

/** Signs a client of the backend stand-in in on the app as its login leaves it: the token, and the stored user, id and token with an older name. */
internal fun MainApplication.signIn(backend: BackendServer, phone: String, email: String? = null): Account {
    val account = backend.state.accounts.account(phone = phone, name = "Ivan Petrov")
    email?.let { account.data["email"] = it }
    val token = backend.state.issueToken("CLIENT", account.id).token
    MainApplication.PreferencesCredentialStore(this).save(Credential(token, JwtCredentialType.CLIENT))
    userSession.user = User("Ivan", token, account.id, phone, email)
    userSession.setId(account.id.toInt())
    userSession.setToken(token)
    return account
}

/** Opens the account screen as the app does, from the side menu's header, and waits for the backend's account on it. */
internal fun openAccount(): AppCompatActivity {
    val host = AppActivityDriver.open()
    AppActivityDriver.tapDrawer(host, R.id.fake_view)
    waitFor { host.supportFragmentManager.fragments.any { it is AccountFragment } && "Ivan Petrov" in texts(host.content()) }
    return host
}

internal fun waitFor(condition: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < until) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** The texts shown under [view]. */
internal fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view is TextView -> listOf(view.text.toString())
    else -> emptyList()
}

internal fun AppCompatActivity.content(): View = findViewById(android.R.id.content)

internal fun AppCompatActivity.click(id: Int) = content().findViewById<View>(id).performClick()
