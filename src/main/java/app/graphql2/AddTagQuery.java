/*
 * Builds the addTag GraphQL mutation text once, in the static initializer, and exposes it through
 * the shared INSTANCE. Each variable name is spliced into both the declaration list and the call
 * arguments, and trimIndent drops the blank first and last lines and the common indentation. Only
 * $value lacks the ! marker, so it is the one nullable variable; the response selects result and
 * msg.
 */
package app.graphql2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class AddTagQuery {
    public static final AddTagQuery INSTANCE = new AddTagQuery();
    private static final String QUERY;

    private AddTagQuery() {
    }

    static {
        List names = CollectionsKt.listOf(new String[]{"$uuid", "$hash", "$name", "$value", "$dt"});
        String uuid = (String) names.get(0);
        String hash = (String) names.get(1);
        String name = (String) names.get(2);
        String value = (String) names.get(3);
        String dt = (String) names.get(4);
        QUERY = StringsKt.trimIndent("\n            mutation addTag(" + uuid + ": String!, " + hash + ": String!, " + name + ": String!, " + value + ": String, " + dt + ":String!) {\n                addTag(uuid: " + uuid + ", hash: " + hash + ", name: " + name + ", value: " + value + ", dt: " + dt + ") {\n                    result\n                    msg\n                }\n            }\n            ");
    }

    public final String getQuery() {
        return QUERY;
    }
}
