package app.endpoint

import ru.quarevio.client.networking.config.EndPoint

/**
 * Holds the backend endpoints in use; the React Native side replaces them through setEndpoints.
 */
class EndPointRegulator(@Volatile private var endPoint: EndPoint) {
    fun updateEndPoint(endPoint: EndPoint) {
        this.endPoint = endPoint
    }

    fun currentEndpoint(): EndPoint = endPoint
}
