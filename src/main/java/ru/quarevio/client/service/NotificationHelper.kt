/*
 * Posts and cancels notifications keyed by an order id, which also serves as the notification id
 * and as the request code of every PendingIntent built here. showNotification builds a
 * notification whose tap opens a deeplink activity intent. It may add one button chosen by an
 * action type string. When a RemoteActionBundle is given, it also adds an inline-reply button and
 * a second button, both of which broadcast to RemoteActionsReceiver. createNotificationChannel2
 * creates the "channel_notifications" channel that showNotification posts to, so on Android 8.0
 * and later it must be called before any notification appears.
 */
package ru.quarevio.client.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat

import resources.ColorResources
import resources.DrawableResources
import app.huawei.StringResources

import ru.quarevio.client.receiver.RemoteActionsReceiver

class NotificationHelper(appContext: Context) {

    private val context: Context = appContext

    data class RemoteActionBundle(
        val orderId: Int,
        val chatToken: String,
        val chatId: String,
        val messageId: String
    )

    /**
     * These flags are for the broadcast intents behind the action buttons. From Android 12 (S) a
     * mutability flag is required, and the mutable flag lets the system add the text typed into
     * the RemoteInput before delivery.
     */
    private fun getPendingIntentFlags(): Int = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT

        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE

        else -> PendingIntent.FLAG_CANCEL_CURRENT
    }

    /**
     * The tap intent takes no inline input, so it is immutable. FLAG_CANCEL_CURRENT drops an
     * earlier PendingIntent with the same order id and a matching intent, so the new extras apply.
     */
    private fun getContentIntentFlags(): Int =
        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE

    /**
     * The manager is looked up from the context on each access rather than cached.
     */
    private val notificationManager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Removes the notification that showNotification posted for this order, because both methods
     * use the order id as the notification id.
     */
    fun cancelNotification(orderId: Int) {
        notificationManager.cancel(orderId)
    }

    fun createNotificationChannel2() {
        val channel = NotificationChannel(
            "channel_notifications",
            context.getString(StringResources.notificationChannelName),
            NotificationManager.IMPORTANCE_HIGH
        )
        notificationManager.createNotificationChannel(channel)
    }

    private fun createContentIntent(
        orderId: Int,
        deeplink: String,
        hash: String,
        text: String
    ): PendingIntent {
        // The extras tell the opened activity which order the notification is for and that it came
        // from a push, and the deeplink URI decides which activity handles ACTION_VIEW.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(deeplink)
            putExtra("order_id", orderId)
            putExtra("hsh", hash)
            putExtra("is_push", true)
            putExtra("message", text)
        }
        return PendingIntent.getActivity(context, orderId, intent, getContentIntentFlags())
    }

    private fun createReplyAction(bundle: RemoteActionBundle): NotificationCompat.Action {
        val actionText = context.getString(StringResources.replyActionTitle)
        val inputLabel = context.getString(StringResources.replyInputLabel)
        val actionName = context.getString(StringResources.replyActionName)
        val actionIntent = RemoteActionsReceiver.createIntent(
            context, actionName,
            bundle.orderId, bundle.chatToken, bundle.chatId, bundle.messageId
        )
        // The reply text arrives in the result bundle under "key_remote_input".
        val remoteInput = RemoteInput.Builder("key_remote_input")
            .setLabel(inputLabel)
            .build()
        return NotificationCompat.Action.Builder(
            DrawableResources.notificationIcon, actionText, createBroadcastIntent(bundle.orderId, actionIntent)
        ).addRemoteInput(remoteInput).build()
    }

    private fun createRemoteAction(bundle: RemoteActionBundle): NotificationCompat.Action {
        val actionText = context.getString(StringResources.remoteActionTitle)
        val actionName = context.getString(StringResources.remoteActionName)
        return NotificationCompat.Action.Builder(
            DrawableResources.notificationIcon, actionText, createBroadcastIntent(
                bundle.orderId,
                RemoteActionsReceiver.createIntent(
                    context, actionName,
                    bundle.orderId, bundle.chatToken, bundle.chatId, bundle.messageId
                )
            )
        ).build()
    }

    /**
     * The order id is the request code, so with FLAG_CANCEL_CURRENT a later notification for the
     * same order replaces an earlier matching broadcast intent.
     */
    private fun createBroadcastIntent(orderId: Int, actionTokenIntent: Intent): PendingIntent {
        return PendingIntent.getBroadcast(
            context,
            orderId,
            actionTokenIntent,
            getPendingIntentFlags()
        )
    }

    /**
     * Returns null for a null action or for any string other than the three known types, so no
     * extra button is added. Each known type gets its own title and fires the same PendingIntent
     * as tapping the notification.
     */
    private fun createActionForType(action: String?, intent: PendingIntent) = action?.let {
        when (it) {
            "DIRECT_SALE" -> NotificationCompat.Action.Builder(
                DrawableResources.notificationIcon,
                context.getString(StringResources.directSaleActionTitle),
                intent
            ).build()

            "VIEW_BLOG" -> NotificationCompat.Action.Builder(
                DrawableResources.notificationIcon,
                context.getString(StringResources.viewBlogActionTitle),
                intent
            ).build()

            "VIEW_CONTENT" -> NotificationCompat.Action.Builder(
                DrawableResources.notificationIcon,
                context.getString(StringResources.viewContentActionTitle),
                intent
            ).build()

            else -> null
        }
    }

    fun showNotification(
        orderId: Int,
        title: String,
        text: String,
        deeplink: String,
        hash: String,
        action: String?,
        bundle: RemoteActionBundle? = null,
        icon: Bitmap? = null,
        image: Bitmap? = null,
    ) {
        val notification = NotificationCompat.Builder(context, "channel_notifications").apply {
            setSmallIcon(DrawableResources.notificationIcon)
            color = ContextCompat.getColor(context, ColorResources.notificationColor)

            setContentTitle(title)
            setContentText(text)
            setAutoCancel(true)
            val contentIntent = createContentIntent(orderId, deeplink, hash, text)
            setContentIntent(contentIntent)
            createActionForType(action, contentIntent)?.also { addAction(it) }
            bundle?.also {
                addAction(createReplyAction(it))
                addAction(createRemoteAction(it))
            }
            // Without an image, the full text is shown expanded. With an image, the text becomes
            // the picture's summary. The icon bitmap is only used in the image branch, so an icon
            // passed without an image is ignored.
            val style = if (image === null) {
                NotificationCompat.BigTextStyle().bigText(text)
            } else {
                if (icon !== null) setLargeIcon(icon)
                NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(text)
            }
            setStyle(style)
            setPriority(4)
            setLights(Color.WHITE, 3000, 3000)
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }.build()
        // Posting with the same order id replaces an earlier notification for that order instead
        // of adding a second one.
        notificationManager.notify(orderId, notification)
    }

    companion object
}
