/*
 * A no-argument action that reports a cancel to the given geolocation callback.
 */
package ru.quarevio.client.wizard.old

import ru.quarevio.EnableGeoCallback

class EnableGeoCancelAction(
    private val enableGeoCallback: EnableGeoCallback
) : () -> Unit {
    override fun invoke() {
        this.enableGeoCallback.onCancel()
    }
}
