package logintype

/**
 * Social networks the JS shell can log in with; [value] is the name JS uses.
 */
enum class SocialLoginType(val value: String) {
    VK("vk"),
    GOOGLE("google"),
    APPLE("apple");

    companion object {
        /** Null for a missing or unknown name. */
        fun fromValue(value: String?): SocialLoginType? = entries.find { it.value == value }
    }
}
