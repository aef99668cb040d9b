/*
 * Holds only the status string of a screenshot post response.
 */
package feedback.shared.sdk.api.network.entities;

public final class PostScreenshotResponse {
    private final String status;

    public PostScreenshotResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
