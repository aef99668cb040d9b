/*
 * Builds, once at class initialization, a GraphQL query named getPushesCount that passes the
 * required String variables $uuid and $hash to getPush and selects only badgesCount. trimIndent
 * strips the blank outer lines and the indentation, and the singleton INSTANCE returns the same
 * string on every call.
 */
package app.graphql2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PushesCountQuery {
    public static final PushesCountQuery INSTANCE = new PushesCountQuery();
    private static final String QUERY;

    private PushesCountQuery() {
    }

    static {
        List names = CollectionsKt.listOf(new String[]{"$uuid", "$hash"});
        String uuid = (String) names.get(0);
        String hash = (String) names.get(1);
        QUERY = StringsKt.trimIndent("\n        query getPushesCount(" + uuid + ": String!, " + hash + ": String!) {\n            getPush(uuid: " + uuid + ", hash: " + hash + ") {\n                badgesCount\n            }\n        }\n        ");
    }

    public final String getQuery() {
        return QUERY;
    }
}
