/*
 * Builds the mailClick GraphQL mutation once in the static initializer and serves it through the
 * singleton INSTANCE. Every variable is required: $mail_id is an Int and the rest are Strings, and
 * each name appears once in the declarations and once as the matching argument. trimIndent removes
 * the blank outer lines and the common indentation; the reply selects result and msg.
 */
package app.graphql2;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class MailClickQuery {
    public static final MailClickQuery INSTANCE = new MailClickQuery();
    private static final String QUERY;

    private MailClickQuery() {
    }

    static {
        List names = CollectionsKt.listOf(new String[]{"$uuid", "$hash", "$mail_id", "$mail_hsh", "$mail_hrf"});
        String uuid = (String) names.get(0);
        String hash = (String) names.get(1);
        String mailId = (String) names.get(2);
        String mailHsh = (String) names.get(3);
        String mailHrf = (String) names.get(4);
        QUERY = StringsKt.trimIndent("\n            mutation mailClick(" + uuid + ": String!," + hash + ": String!," + mailId + ": Int!," + mailHsh + ": String!, " + mailHrf + ": String!) {\n              mailClick(uuid: " + uuid + ", hash: " + hash + ", mail_id: " + mailId + ", mail_hsh: " + mailHsh + ", mail_hrf: " + mailHrf + ") {\n                result\n                msg\n              }\n            }\n            ");
    }

    public final String getQuery() {
        return QUERY;
    }
}
