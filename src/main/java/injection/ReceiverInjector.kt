package injection

import android.content.Context
import app.receiver.RemoteActionsReceiverFields
import ru.quarevio.client.MainApplication
import ru.quarevio.client.receiver.RemoteActionsReceiver

/**
 * Fills the fields of the receivers that the system creates, from the Application's graph.
 */
object ReceiverInjector {
    fun inject(receiver: RemoteActionsReceiver, context: Context) {
        val app = context.applicationContext as MainApplication
        RemoteActionsReceiverFields.setService(receiver, app.notificationHelper)
        RemoteActionsReceiverFields.setAnalytics(receiver, app.clickhouseTracker)
    }
}
