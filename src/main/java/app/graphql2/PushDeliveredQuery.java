/*
 * Builds the pushDelivered GraphQL mutation once at class initialization and returns it through
 * the singleton INSTANCE. Its four variables, $uuid, $hash, $push_hsh and $dt, are all required
 * Strings, each declared and then passed as the argument of the same name. trimIndent drops the
 * blank outer lines and the shared indentation; the reply selects result and msg.
 */
package app.graphql2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PushDeliveredQuery {
    public static final PushDeliveredQuery INSTANCE = new PushDeliveredQuery();
    private static final String QUERY;

    private PushDeliveredQuery() {
    }

    static {
        List names = CollectionsKt.listOf(new String[]{"$uuid", "$hash", "$push_hsh", "$dt"});
        String uuid = (String) names.get(0);
        String hash = (String) names.get(1);
        String pushHsh = (String) names.get(2);
        String dt = (String) names.get(3);
        QUERY = StringsKt.trimIndent("\n            mutation pushDelivered(" + uuid + ": String!, " + hash + ": String!, " + pushHsh + ": String!, " + dt + ":String!) {\n                pushDelivered(uuid: " + uuid + ", hash: " + hash + ", push_hsh: " + pushHsh + ", dt: " + dt + ") {\n                    result\n                    msg\n                }\n            }\n            ");
    }

    public final String getQuery() {
        return QUERY;
    }
}
