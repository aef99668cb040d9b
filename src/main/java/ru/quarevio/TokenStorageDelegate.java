/*
 * Declares native storage for credentials, endpoints, the notifications token, the push and email
 * flags, and a forced-transition flag with a call that marks that transition finished.
 */
package ru.quarevio;

/**
 * Native storage behind the old JS token module (ProfiXNativeToken).
 */
public interface TokenStorageDelegate {
    void saveCredentials(CredentialsHolder credentials);

    CredentialsHolder getCredentials();

    void clearToken();

    String getEndpoints();

    void setEndpoints(String endpoints);

    String getNotificationsToken();

    void setNotificationsStatuses(boolean isPushEnabled, boolean isEmailEnabled);

    boolean isPushEnabled();

    boolean isEmailEnabled();

    boolean isForcedTransitionFromKMP();

    void markForcedTransitionFinished();
}
