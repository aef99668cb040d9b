/*
 * Parses the "me" object and throws IllegalStateException when its __typename is "SessionUser";
 * otherwise it maps the "client" object together with me's _id. Because _id is read first, a
 * missing _id throws JSONException even for session users.
 */
package ru.quarevio.client.repositories.user.commands

import org.json.JSONObject
import ru.quarevio.AccountInfoMapper

internal object AccountInfoResponseParser : (String) -> Any {
    override fun invoke(jsonString: String): Any {
        val map = AccountInfoMapper()
        val me = JSONObject(jsonString).getJSONObject("me")
        val id = me.getString("_id")
        if (me.getString("__typename") == "SessionUser") {
            throw IllegalStateException()
        }
        return map.map(me.getJSONObject("client"), id)
    }
}
