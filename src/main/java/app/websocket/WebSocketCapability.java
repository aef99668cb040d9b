package app.websocket;

import capabilities.EngineCapability;

/**
 * Stateless singleton that does not override equals, so comparisons go by identity with INSTANCE.
 */
public final class WebSocketCapability implements EngineCapability {
    public static final WebSocketCapability INSTANCE = new WebSocketCapability();

    private WebSocketCapability() {
    }

    public String toString() {
        return "WebSocketCapability";
    }
}
