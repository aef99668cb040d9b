/*
 * Casts its argument to Url and reads its params map, then discards it.
 */
package ru.quarevio.shared.network.request

internal object UrlSettingsWarpUrl1 : Function1<Any?, Unit> {
    override operator fun invoke(op: Any?) {
        op as Url
        val params: Map<String, String> = op.params
    }
}
