package ru.quarevio.android.wizardold.core

import android.app.Activity
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.ChatModuleContext
import ru.quarevio.client.MainApplication
import ru.quarevio.client.features.chat.view.ChatFragment
import ru.quarevio.client.networking.config.EndPoint
import server.BackendServer

/** Starts the old wizard as the program does: a chat's action on the app pointed at [backend], then the activity it asked for. */
fun startChatActionWizard(backend: BackendServer, actionUrl: String = "chat_action"): WizardActivity {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    app.endPointRegulator.currentEndpoint().let {
        app.endPointRegulator.updateEndPoint(EndPoint(backend.url + "/", it.chat, it.pushSender, it.salt, it.logsUrl))
    }
    val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val chat = ChatFragment().apply { arguments = ArgumentStateFragment.createArguments(ChatModuleContext("wizard-chat", "1")) }
    host.supportFragmentManager.beginTransaction().add(chat, "chat").commitNow()
    chat.startChatActionWizard(actionUrl)
    val started = shadowOf(host).nextStartedActivityForResult.intent
    return Robolectric.buildActivity(WizardActivity::class.java, started).setup().get()
}

/** Runs the main looper until [condition] holds, for at most five seconds. */
fun Activity.await(condition: Activity.() -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
