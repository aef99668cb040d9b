/*
 * Answers whether the device has a network connection right now.
 */
package core

interface ConnectivityChecker {
    fun isConnected(): Boolean
}
