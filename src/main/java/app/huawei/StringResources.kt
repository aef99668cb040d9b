package app.huawei

import ru.quarevio.client.R

/**
 * The strings of the push notifications and their actions.
 */
object StringResources {
    val notificationChannelName = R.string.notification_channel_name
    val replyActionTitle = R.string.reply_action_title
    val replyInputLabel = R.string.reply_input_label
    val remoteActionTitle = R.string.mark_as_read_action_title
    val directSaleActionTitle = R.string.direct_sale_action_title
    val viewBlogActionTitle = R.string.view_blog_action_title
    val viewContentActionTitle = R.string.view_content_action_title
    val DEFAULT_TITLE = R.string.default_notification_title

    // The action names of the notification buttons, under the names the receiver compares them by.
    val reply_action = R.string.reply_action
    val mark_as_read_action = R.string.mark_as_read_action
    val replyActionName = reply_action
    val remoteActionName = mark_as_read_action
}
