/*
 * Exposes the notification icon drawable resource id from the client's R class.
 */
package resources

import ru.quarevio.client.R

object DrawableResources {
    val notificationIcon = R.drawable.ic_notification
}
