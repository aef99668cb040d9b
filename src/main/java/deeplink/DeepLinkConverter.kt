package deeplink

import android.os.Bundle
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage

/**
 * Turns an app link into the page it opens and that page's parameters; null for a link it does not
 * know.
 */
interface DeepLinkConverter {
    fun convert(deepLink: String): Pair<DeepLinkPage, Bundle>?
}
