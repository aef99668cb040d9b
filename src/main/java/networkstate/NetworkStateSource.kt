/*
 * Supplies the current NetworkState as a property that callers read whenever needed.
 */
package networkstate

interface NetworkStateSource {
    val state: NetworkState
}
