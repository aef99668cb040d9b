/*
 * Exposes the notification colour resource id from the client's R class.
 */
package resources

import ru.quarevio.client.R

object ColorResources {
    val notificationColor = R.color.notification_color
}
