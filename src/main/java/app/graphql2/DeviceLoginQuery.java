/*
 * Builds the deviceLogin GraphQL mutation once in the static initializer and serves it through the
 * singleton INSTANCE. The eleven variable names come from a list, and each is placed in the
 * variable declarations and again as an argument; trimIndent strips the blank outer lines and the
 * shared indentation. $token, $kk_id and $order_id are nullable, $opt_in and $opt_in_sys are
 * required Int, and the rest are required String. The reply selects result and msg.
 */
package app.graphql2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import app.collections.ListIndexer;

public final class DeviceLoginQuery {
    public static final DeviceLoginQuery INSTANCE = new DeviceLoginQuery();
    private static final String QUERY;

    private DeviceLoginQuery() {
    }

    static {
        List names = CollectionsKt.listOf(new String[]{"$uuid", "$hash", "$token", "$device_type", "$version", "$timezone", "$opt_in", "$opt_in_sys", "$dt", "$kk_id", "$order_id"});
        String uuid = (String) names.get(0);
        String hash = (String) names.get(1);
        String token = (String) names.get(2);
        String deviceType = (String) names.get(3);
        String version = (String) names.get(4);
        // From here on the names come through ListIndexer accessors instead of get; whatever each
        // one returns is used in both places of the query.
        String timezone = (String) ListIndexer.getGetSixth(names);
        String optIn = (String) ListIndexer.getGetSeventh(names);
        String optInSys = (String) ListIndexer.getGetEighth(names);
        String dt = (String) ListIndexer.getGetNinth(names);
        String kkId = (String) ListIndexer.getGetTenth(names);
        String orderId = (String) ListIndexer.getGetEleventh(names);
        QUERY = StringsKt.trimIndent("\n        mutation deviceLogin(" + uuid + ": String!, " + hash + ": String!, " + token + ": String, " + deviceType + ": String!, " + version + ": String!, " + timezone + ": String!, " + optIn + ": Int!, " + optInSys + ": Int!, " + dt + ": String!, " + kkId + ": Int, " + orderId + ": Int) {\n            deviceLogin(uuid: " + uuid + ", hash: " + hash + ", token: " + token + ", device_type: " + deviceType + ", version: " + version + ", timezone: " + timezone + ", opt_in: " + optIn + ", opt_in_sys: " + optInSys + ", dt: " + dt + ", kk_id: " + kkId + ", order_id: " + orderId + ") {\n                result\n                msg\n            }\n        }\n        ");
    }

    public final String getQuery() {
        return QUERY;
    }
}
