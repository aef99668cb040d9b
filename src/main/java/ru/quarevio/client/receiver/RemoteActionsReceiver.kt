/*
 * Handles taps on the reply and mark-as-read notification actions. createIntent packs the order,
 * chat and message ids into an Intent aimed at this receiver, and onReceive unpacks them after
 * injection. A reply enqueues a send-reply work followed by a mark-as-read work, while a
 * mark-as-read tap enqueues one unique work per chat. Missing extras or an unknown action are
 * reported to the Clickhouse tracker, and the order's notification is cancelled once all extras
 * are present.
 */
package ru.quarevio.client.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import analytics.AnalyticsEventListener as EventListener
import app.analytics.events.AnalyticsEvent
import app.huawei.StringResources
import injection.ReceiverInjector
import javax.inject.Inject
import ru.quarevio.client.receiver.works.MarkAsReadMessageWork
import ru.quarevio.client.receiver.works.SendReplyMessageWork
import ru.quarevio.client.service.NotificationHelper
import ru.quarevio.shared.clickhouse.ClickhouseTracker

class RemoteActionsReceiver : BroadcastReceiver() {
  
  @Inject
  lateinit var notificationCenter: NotificationHelper
  
  @Inject
  lateinit var eventListener: EventListener
  
  @Inject
  lateinit var clickhouseTracker: ClickhouseTracker
  
  companion object {
    /**
     * intentAction must equal one of the two resource strings matched in onReceive, or the tap is
     * reported as a missing action.
     */
    fun createIntent(
      context: Context,
      intentAction: String,
      orderId: Int,
      chatToken: String,
      chatId: String,
      messageId: String
    ): Intent {
      return Intent(context, RemoteActionsReceiver::class.java).apply {
        action = intentAction
        putExtra("order_id", orderId)
        putExtra("chat_token", chatToken)
        putExtra("chat_id", chatId)
        putExtra("message_id", messageId)
      }
    }
  }
  
  override fun onReceive(context: Context, intent: Intent) {
    // The @Inject fields are set only here, so injection has to run before any tracker or
    // notification call below.
    ReceiverInjector.inject(this, context)
    // -1 is the default when the extra is absent, so an order id that really is -1 is also treated
    // as missing.
    val orderId = intent.getIntExtra("order_id", -1)
    // Each early return skips cancelNotification, so the notification stays visible when an extra
    // is missing.
    if (orderId == -1) {
      reportMissingParams("order_id")
      return
    }
    
    val chatId = intent.getStringExtra("chat_id")
    if (chatId == null) {
      reportMissingParams("chat_id")
      return
    }
    
    val messageId = intent.getStringExtra("message_id")
    if (messageId == null) {
      reportMissingParams("message_id")
      return
    }
    
    // The action is matched against resource strings rather than constants, so callers of
    // createIntent must pass those same strings.
    when (intent.action) {
      context.getString(StringResources.reply_action) -> handleReply(context, intent, orderId, chatId, messageId)
      context.getString(StringResources.mark_as_read_action) -> handleMarkAsRead(context, orderId, chatId, messageId)
      else -> reportMissingParams("action")
    }
    // Runs after either branch and also after an unrecognized action, dismissing the notification
    // shown for this order id.
    notificationCenter.cancelNotification(orderId)
  }
  
  /**
   * With one name the text reads "Some params is empty. Params: [order_id]", since contentToString
   * wraps the names in brackets.
   */
  private fun reportMissingParams(vararg params: String) {
    val errorMessage = "Some params is empty. Params: ${params.contentToString()}"
    clickhouseTracker.trackEvent(AnalyticsEvent.PushActionsClickFailEvent(errorMessage))
  }
  
  private fun handleReply(context: Context, intent: Intent, orderId: Int, chatId: String, messageId: String) {
    clickhouseTracker.trackEvent(AnalyticsEvent.PushReplySentEvent(orderId.toString()))
    // Null when the intent has no RemoteInput results or no text under key_remote_input; orEmpty
    // below then turns it into an empty string.
    val replyMessage: String? = RemoteInput.getResultsFromIntent(intent)
      ?.getCharSequence("key_remote_input")
      ?.toString()
    val sendReqReplyWork = SendReplyMessageWork.createRequest(chatId, replyMessage.orEmpty())
    val markAsReadWork = MarkAsReadMessageWork.createRequest(chatId, messageId)
    // Chained with then, so mark-as-read starts only after the reply work succeeds; if the reply
    // fails, WorkManager fails the dependent work without running it.
    WorkManager.getInstance(context).beginWith(sendReqReplyWork).then(markAsReadWork).enqueue()
  }
  
  private fun handleMarkAsRead(context: Context, orderId: Int, chatId: String, messageId: String) {
    clickhouseTracker.trackEvent(AnalyticsEvent.PushMarkAsReadClickedEvent(orderId.toString()))
    val markAsReadWork = MarkAsReadMessageWork.createRequest(chatId, messageId)
    // REPLACE drops a still-pending mark-as-read request for the same chat in favour of the newest
    // tap.
    WorkManager.getInstance(context).enqueueUniqueWork(
      "mark_as_read_message_work_$chatId",
      ExistingWorkPolicy.REPLACE,
      markAsReadWork
    )
  }
}
