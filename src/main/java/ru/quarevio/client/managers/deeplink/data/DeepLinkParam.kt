/*
 * Lists the parameters a deep link can carry, pairing each key string with the Kotlin class
 * expected for its value. DeepLinkPage builds its required and optional sets from these constants.
 */
package ru.quarevio.client.managers.deeplink.data

import kotlin.reflect.KClass

enum class DeepLinkParam(val key: String, val classType: KClass<*>) {
    PAGE("page", String::class),
    ORDER_ID("orderId", String::class),
    CHAT_ID("chatId", String::class),
    PROJECT_ID("projectId", String::class),
    SERVICE_ID("pserviceId", Int::class),
    WIZARD_SESSION("wizardSession", String::class),
    SPECIALIST_ID("specialistId", String::class),
    URL("url", String::class),
    TITLE("title", String::class),
    ORDER_TOKEN("orderToken", String::class),
    LK_TOKEN("lkToken", String::class),
    ORIGINAL_DEEPLINK("originalDeeplink", String::class),
    MESSAGE_ID("messageId", String::class),
    /**
     * Key and constant name differ here, as they do for SERVICE_ID and BANNED_PROFILE_ID.
     */
    FORCE_EXECUTE("force", Boolean::class),
    CONVERTED_FROM_UNIVERSAL_LINK("converted_from_universal_link", Boolean::class),
    ALBUM_ID("albumId", Int::class),
    BANNED_PROFILE_ID("bannedSpecId", String::class),
    ;

    companion object
}
