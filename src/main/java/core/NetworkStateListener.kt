/*
 * A single-method callback told of each change in connectivity, as a boolean.
 */
package core

fun interface NetworkStateListener {
    fun stateChanged(connected: Boolean)
}
