package ru.quarevio

import org.json.JSONObject
import ru.quarevio.client.repositories.user.data.User

/**
 * Reads the account's "client" object into a [User] under the account [id]; the token is set later.
 */
class AccountInfoMapper {
    fun map(client: JSONObject, id: String): User = User(
        name = if (client.isNull("name")) "" else client.optString("name"),
        token = null,
        id = id,
        phone = if (client.isNull("phone")) "" else client.optString("phone"),
        email = client.optString("email").takeUnless { client.isNull("email") },
        avatarLink = client.optString("avatar").takeUnless { client.isNull("avatar") }
    )
}
