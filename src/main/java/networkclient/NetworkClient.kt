/*
 * Alias that exposes the app's network client under this package.
 */
package networkclient

typealias NetworkClient = ru.quarevio.NetworkClient
