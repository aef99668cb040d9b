/*
 * Package alias for the app's shared network client type.
 */
package network

typealias NetworkClient = ru.quarevio.NetworkClient
