package app.network.request

import ru.quarevio.Command

/**
 * The commands that read their reply through a ResponseErrorStrategy are Commands.
 */
typealias NetworkRequest2 = Command<Any?>
