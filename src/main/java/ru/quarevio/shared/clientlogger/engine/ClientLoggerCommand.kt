package ru.quarevio.shared.clientlogger.engine

import kotlinx.serialization.Serializable

internal class ClientLoggerCommand {

    /**
     * error defaults to null, so a response without an error field still decodes.
     */
    @Serializable
    class ClientLoggerResponse(
        private val success: Boolean,
        private val error: String? = null
    )    
}
