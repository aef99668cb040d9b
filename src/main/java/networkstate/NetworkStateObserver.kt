/*
 * Lambda-friendly callback that receives each network state change as a description string.
 */
package networkstate

fun interface NetworkStateObserver {
    fun networkStateChanged(description: String)
}
