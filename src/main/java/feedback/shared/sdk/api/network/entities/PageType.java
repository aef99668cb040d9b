/*
 * Marks a campaign page as regular or as the last one.
 */
package feedback.shared.sdk.api.network.entities;

public enum PageType {
    REGULAR,
    LAST
}
