package container

import android.content.Context
import ru.quarevio.NetworkClient
import ru.quarevio.client.service.NotificationHelper
import sync.ClickhouseDbConfig

/**
 * What the Application holds for the parts the system creates itself (workers, receivers, services).
 */
interface AppContainer {
    val notificationHelper: NotificationHelper
    val clickhouseDbConfig: ClickhouseDbConfig

    fun networkClient(): NetworkClient

    companion object {
        fun from(context: Context): AppContainer = context.applicationContext as AppContainer

        fun isBlankTitle(title: String?): Boolean = title.isNullOrBlank()
    }
}
