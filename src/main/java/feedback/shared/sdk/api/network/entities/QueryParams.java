/*
 * Two lists of strings, system and user, carried by a transform target; both are kept as passed.
 */
package feedback.shared.sdk.api.network.entities;

import java.util.List;

public final class QueryParams {
    private final List<String> system;
    private final List<String> user;

    public QueryParams(List<String> system, List<String> user) {
        this.system = system;
        this.user = user;
    }

    public List<String> getSystem() {
        return system;
    }

    public List<String> getUser() {
        return user;
    }
}
