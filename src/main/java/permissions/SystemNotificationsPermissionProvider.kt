package permissions

/**
 * Whether the system lets the app show notifications.
 */
interface SystemNotificationsPermissionProvider {
    val isAllowed: Boolean
}
