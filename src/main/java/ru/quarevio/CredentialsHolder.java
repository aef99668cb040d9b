package ru.quarevio;

/**
 * Token and the network (user) id saved with it, as the old JS token module hands them over.
 */
public final class CredentialsHolder {
    public final String token;
    public final String networkId;

    public CredentialsHolder(String token, String networkId) {
        this.token = token;
        this.networkId = networkId;
    }
}
