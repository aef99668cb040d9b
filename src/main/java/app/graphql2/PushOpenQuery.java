/*
 * Builds the pushOpen GraphQL mutation once at class initialization and returns it through the
 * singleton INSTANCE. It takes four required String variables, $uuid, $hash, $push_hsh and $dt,
 * each passed on as the argument of the same name. trimIndent strips the blank outer lines and the
 * indentation; the reply selects result and msg.
 */
package app.graphql2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PushOpenQuery {
    public static final PushOpenQuery INSTANCE = new PushOpenQuery();
    private static final String QUERY;

    private PushOpenQuery() {
    }

    static {
        List names = CollectionsKt.listOf(new String[]{"$uuid", "$hash", "$push_hsh", "$dt"});
        String uuid = (String) names.get(0);
        String hash = (String) names.get(1);
        String pushHsh = (String) names.get(2);
        String dt = (String) names.get(3);
        QUERY = StringsKt.trimIndent("\n            mutation pushOpen(" + uuid + ": String!, " + hash + ": String!, " + pushHsh + ": String!, " + dt + ": String!) {\n                pushOpen(uuid: " + uuid + ", hash: " + hash + ", push_hsh: " + pushHsh + ", dt: " + dt + ") {\n                    result\n                    msg\n                }\n            }\n            ");
    }

    public final String getQuery() {
        return QUERY;
    }
}
