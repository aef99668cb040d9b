/*
 * Acts as a callback that takes a JsonConfig and leaves it untouched on every call.
 */
package ru.quarevio.client.notifications

import ru.quarevio.JsonConfig

internal object SubscriptionsStorageInitializer : (JsonConfig) -> Unit {

    override fun invoke(config: JsonConfig) {
        // do nothing
    }
}
