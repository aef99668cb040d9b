/*
 * Builds the deviceUpdate GraphQL mutation once, at class initialization, and returns it through
 * the singleton INSTANCE. All seven variables are required, $opt_in and $opt_in_sys as Int and the
 * others as String; the reply selects result and msg. trimIndent removes the blank first and last
 * lines and the common leading whitespace.
 */
package app.graphql2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import app.collections.ListIndexer;

public final class DeviceUpdateQuery {
    public static final DeviceUpdateQuery INSTANCE = new DeviceUpdateQuery();
    private static final String QUERY;

    private DeviceUpdateQuery() {
    }

    static {
        List names = CollectionsKt.listOf(new String[]{"$uuid", "$hash", "$version", "$timezone", "$opt_in", "$opt_in_sys", "$dt"});
        String uuid = (String) names.get(0);
        String hash = (String) names.get(1);
        String version = (String) names.get(2);
        String timezone = (String) names.get(3);
        String optIn = (String) names.get(4);
        // The last two names come through ListIndexer accessors, and their results appear both in
        // the declarations and as arguments.
        String optInSys = (String) ListIndexer.getGetSixth(names);
        String dt = (String) ListIndexer.getGetSeventh(names);
        QUERY = StringsKt.trimIndent("\n        mutation deviceUpdate(" + uuid + ": String!, " + hash + ": String!, " + version + ": String!, " + timezone + ": String!, " + optIn + ": Int!, " + optInSys + ": Int!, " + dt + ": String!) {\n            deviceUpdate(uuid: " + uuid + ", hash: " + hash + ", version: " + version + ", timezone: " + timezone + ", opt_in: " + optIn + ", opt_in_sys: " + optInSys + ", dt: " + dt + ") {\n                result\n                msg\n            }\n        }\n        ");
    }

    public final String getQuery() {
        return QUERY;
    }
}
