/*
 * Only casts its argument to HeadersSettings; any other type fails.
 */
package ru.quarevio.shared.network.request

internal object HeadersSettingsWarpHeaders1 : Function1<Any?, Unit> {
    override fun invoke(op: Any?) {
        op as HeadersSettings
    }
}
