/*
 * Singleton GraphQL mutation that sends a text message to a chat. The static block builds the
 * query text once. getQuery and getPersistedQueryHash feed the interface's default getRequest,
 * which receives this object.
 */
package app.graphql;

import graphqlcore.GraphQlOperation;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class SendReplyMessageMutation implements GraphQlOperation {
    public static final SendReplyMessageMutation INSTANCE = new SendReplyMessageMutation();
    private static final String persistedHash = "#prfrtkn:kmp:d5eae17926fec517219ab14446680e7ce7381c59:f45e41178383c44b641e41248216e8cbf6b4b4c3";
    private static final String query;

    static {
        // The same two variable names appear in the operation signature and in the input object,
        // so reading both from one list keeps the two uses matched.
        List listOf = CollectionsKt.listOf(new String[]{"$chatId", "$text"});
        String str = (String) listOf.get(0);
        String str2 = (String) listOf.get(1);
        // trimIndent strips the shared indentation and the blank first and last lines. chatId is a
        // required ID, while text is a nullable String.
        query = StringsKt.trimIndent("\n        mutation sendReplyMessage(" + str + ": ID!, " + str2 + ": String) {\n            sendMessage(input: {chatId: " + str + ", text: " + str2 + "}) {\n                published\n            }\n        }\n        ");
    }

    private SendReplyMessageMutation() {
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
     * Delegates to the interface's default implementation, passing this instance so it can read
     * the query and hash above.
     */
    public String getRequest() {
        return GraphQlOperation.DefaultImpls.getRequest(this);
    }
}
