// Stand-in for the VK SDK (com.vk.api.sdk), which no registry reached here serves. Its auth types are named here as the app imports them.
package vkauth

enum class AccessScope {
    EMAIL,
    FRIENDS,
    GROUPS,
    OFFLINE
}
