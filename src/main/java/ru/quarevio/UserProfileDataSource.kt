package ru.quarevio

/** Who creates the order: a signed-in client or a guest; analytics takes it as the account type. */
enum class UserProfileDataSource(private val accountType: String) {
    CLIENT("client"),
    GUEST("guest");

    fun getAccountType(): String = accountType
}
