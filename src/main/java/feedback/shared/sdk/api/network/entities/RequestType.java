/*
 * Names the four request kinds: getting campaigns, and posting visits, answers and screenshots.
 */
package feedback.shared.sdk.api.network.entities;

public enum RequestType {
    GET_CAMPAIGNS,
    POST_VISITS,
    POST_ANSWERS,
    POST_SCREENSHOT
}
