/*
 * Routes app start-up and deep-link intents through an optional LifecycleCallback handler, and
 * relays dialog callbacks through a lazily created DialogStartData event. setHandler and
 * clearHandler decide whether handleIntent forwards intents and which screen startApp may launch.
 * observe attaches a DialogStartDataObserver to the caller's lifecycle owner, and postAction and
 * postActions push callback wrappers to it.
 */
package ru.quarevio.client.managers.deeplink.router

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import ru.quarevio.AppEvent
import ru.quarevio.DeepLinkRouter
import ru.quarevio.DialogStartData
import ru.quarevio.DialogStartDataObserver
import ru.quarevio.LifecycleCallback
import ru.quarevio.LiveEvent
import ru.quarevio.SessionProvider
import ru.quarevio.UserSession
import ru.quarevio.client.activities.splash.SplashActivity
import ru.quarevio.client.modules.activities.AppActivity

internal class DeepLinkRouterImpl(
        private val context: Context,
        private val schemes: Set<String>,
        private val session: UserSession,
        private val userData: SessionProvider,
) : DeepLinkRouter {
    /**
     * Created on first use. unobserve with no stored observer never touches it.
     */
    private val dialogStartData = lazy { LiveEvent<DialogStartData>() }
    private var handler: LifecycleCallback? = null
    private var observer: DialogStartDataObserver? = null

    override fun unobserve() {
        observer?.let { dialogStartData.value.removeObserver(it) }
        observer = null
    }

    override fun observe(appEvent: AppEvent) {
        DialogStartDataObserver(this, appEvent)
                .also {
                    // Only the latest observer is kept, so unobserve removes only that one.
                    // getOwner() must return a LifecycleOwner, or the cast below throws.
                    observer = it
                    dialogStartData.value.observe(appEvent.getOwner() as LifecycleOwner, it)
                }
    }

    override fun startApp() {
        val isLoggedIn = session.isAuthorized()
        // A missing credential or token becomes an empty string, which is treated the same as an
        // empty token.
        val lkToken = userData.getCredential()?.token.orEmpty()
        when {
            // This branch is checked first, so with no schemes the splash screen opens regardless
            // of login state or handler.
            schemes.isEmpty() -> {
                Intent(context, SplashActivity::class.java)
            }
            // A logged-in user without a token is not sent to the main screen
            handler == null && isLoggedIn && lkToken.isEmpty() -> null
            handler == null && isLoggedIn -> AppActivity.createIntent(context)
            else -> null
        }?.apply {
            // The assignment replaces any flags set by createIntent. NEW_TASK is required because
            // context is not necessarily an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(this)
        }
    }

    override fun handleIntent(intent: Intent): Boolean {
        // Copying to a local val keeps the null check valid. A true result only means a handler
        // was set.
        val localHandler = handler ?: return false
        localHandler.handleDeepLinkIntent(intent)
        return true
    }

    override fun clearHandler() {
        handler = null
    }

    override fun postAction(onSuccess: () -> Unit) {
        getDialogStartData().postValue(DialogStartData.OneAction(onSuccess))
    }

    override fun setHandler(handler: LifecycleCallback) {
        this.handler = handler
    }

    override fun postActions(onSuccess: () -> Unit, onError: () -> Unit) {
        getDialogStartData().postValue(DialogStartData.TwoActions(onSuccess, onError))
    }

    private fun getDialogStartData(): LiveEvent<DialogStartData> = dialogStartData.value
}
