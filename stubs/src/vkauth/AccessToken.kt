// Stand-in for the VK SDK (com.vk.api.sdk), which no registry reached here serves. Its auth types are named here as the app imports them.
package vkauth

class AccessToken(
    val userId: String,
    val accessToken: String,
    val email: String?,
    /** Seconds the token lives; 0 for a token that does not expire (offline scope). */
    val expiresIn: Int,
)
