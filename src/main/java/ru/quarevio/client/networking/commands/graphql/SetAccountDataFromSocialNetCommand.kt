/*
 * Asks the server to fill in account data from a chosen social network, and turns the reply into
 * AccountSocialData. The body getter builds the JSON again from the constructor values on every
 * access. The nested parser takes the object at setClientDataFromSocialNet.data, passes it to
 * SocialNetDataReader, and reads its gender field separately.
 */
package ru.quarevio.client.networking.commands.graphql

import org.json.JSONArray
import org.json.JSONObject
import ru.quarevio.AccountSocialData
import ru.quarevio.CommandUtils
import ru.quarevio.GraphqlCommand
import ru.quarevio.GraphqlResponseParser
import ru.quarevio.SetAccountDataQuery
import ru.quarevio.SocialNetDataReader
import ru.quarevio.android.network.commands.NetworkCommand
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.repositories.user.data.SocialType

class SetAccountDataFromSocialNetCommand(
    val socialNetType: SocialType,
    val force: Boolean = false,
    val requiredInfo: List<SocialNetworkFields> = listOf(SocialNetworkFields.AVATAR, SocialNetworkFields.GENDER),
    val size: Int = 512
) : GraphqlCommand<AccountSocialData>() {

    enum class SocialNetworkFields {
        AVATAR, GENDER
    }

    override fun createParser(): NetworkCommand.a = SetAccountDataResultParser()

    override val query: String
        get() = CommandUtils.queryText(SetAccountDataQuery.instance)

    override val body: String
        get() = JSONObject().apply {
            put("socialNetType", socialNetType.apiVal)
            put("requiredInfo", JSONArray().apply {
                // Enum constant names such as "AVATAR" are sent as they are, in list order, so
                // renaming a constant changes the value sent to the server.
                requiredInfo.forEach { put(it.name) }
            })
            put("force", force)
            put("size", size)
        }.toString()

    class SetAccountDataResultParser : GraphqlResponseParser<AccountSocialData>() {

        val dataReader = SocialNetDataReader()

        override fun parseResponse(obj: JSONObject): AccountSocialData {
            // getJSONObject throws JSONException when either key is missing, so a reply without
            // these objects fails parsing instead of giving partial data.
            val setClientDataObj = obj.getJSONObject("setClientDataFromSocialNet")
            val dataObject = setClientDataObj.getJSONObject("data")
            val data = dataReader.read(dataObject)
            // optString does not throw when "gender" is missing, so only the gender can be absent
            // without breaking the parse.
            val genderString = dataObject.optString("gender")
            val gender = Gender.fromApiVal(genderString)
            return AccountSocialData(data, gender)
        }
    }
}
