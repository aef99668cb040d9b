/*
 * Holds only the status string of a visits post response.
 */
package feedback.shared.sdk.api.network.entities;

public final class PostVisitsResponse {
    private final String status;

    public PostVisitsResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
