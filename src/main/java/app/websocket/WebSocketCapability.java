/*
 * Singleton Ktor engine capability with a Unit configuration type. The private constructor keeps
 * INSTANCE as the only instance, and toString returns a fixed name.
 */
package app.websocket;

import io.ktor.client.engine.HttpClientEngineCapability;

public final class WebSocketCapability implements HttpClientEngineCapability<kotlin.Unit> {
    public static final WebSocketCapability INSTANCE = new WebSocketCapability();

    private WebSocketCapability() {
    }

    public String toString() {
        return "WebSocketCapability";
    }
}
