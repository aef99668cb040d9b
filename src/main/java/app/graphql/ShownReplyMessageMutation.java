/*
 * Singleton GraphQL mutation that reports a chat message as shown. It builds its query text once
 * in a static block and exposes it, together with a persisted hash, to the interface's default
 * getRequest.
 */
package app.graphql;

import graphqlcore.GraphQlOperation;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ShownReplyMessageMutation implements GraphQlOperation {
    public static final ShownReplyMessageMutation INSTANCE = new ShownReplyMessageMutation();
    private static final String persistedHash = "#prfrtkn:kmp:cb32001bc1ad015cbc76a224dc827ae330ff5042:fdbd63d7de33ad1ce75d43ae7c06c235ee5d700e";
    private static final String query;

    static {
        // The list supplies the variable names used in both the operation signature and the input
        // object, so the two uses stay identical.
        List listOf = CollectionsKt.listOf(new String[]{"$chatId", "$belowShownMessageId"});
        String str = (String) listOf.get(0);
        String str2 = (String) listOf.get(1);
        // After trimIndent the text starts at the mutation keyword. chatId is a required ID, while
        // belowShownMessageId is an optional ID.
        query = StringsKt.trimIndent("\n            mutation shownReplyMessage(" + str + ": ID!, " + str2 + ": ID) {\n                messageShown(input: {chatId: " + str + ", belowShownMessageId: " + str2 + "}) {\n                    published\n                }\n            }\n            ");
    }

    private ShownReplyMessageMutation() {
    }

    @Override
    public String getPersistedQueryHash() {
        return persistedHash;
    }

    @Override
    public String getQuery() {
        return query;
    }

    /**
     * Forwards this instance to the interface's default request builder.
     */
    public String getRequest() {
        return GraphQlOperation.DefaultImpls.getRequest(this);
    }
}
