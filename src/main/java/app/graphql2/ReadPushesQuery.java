/*
 * Builds, once at class initialization, a readPushes GraphQL mutation that passes the required
 * String variables $uuid and $hash to readPush and selects only readPushesCount. trimIndent
 * removes the blank outer lines and the indentation, and the singleton INSTANCE returns the same
 * string each time.
 */
package app.graphql2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ReadPushesQuery {
    public static final ReadPushesQuery INSTANCE = new ReadPushesQuery();
    private static final String QUERY;

    private ReadPushesQuery() {
    }

    static {
        List names = CollectionsKt.listOf(new String[]{"$uuid", "$hash"});
        String uuid = (String) names.get(0);
        String hash = (String) names.get(1);
        QUERY = StringsKt.trimIndent("\n        mutation readPushes(" + uuid + ": String!, " + hash + ": String!) {\n            readPush(uuid: " + uuid + ", hash: " + hash + ") {\n                readPushesCount\n            }\n        }\n        ");
    }

    public final String getQuery() {
        return QUERY;
    }
}
