/*
 * A session token with its user id, which may be null.
 */
package app.nativetoken

data class SavedToken(
    val token: String,
    val userId: String?,
)
