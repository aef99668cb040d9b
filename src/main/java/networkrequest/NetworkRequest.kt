/*
 * Generic alias: a network request here is a Command that yields Data.
 */
package networkrequest

typealias NetworkRequest<Data> = ru.quarevio.Command<Data>
