/*
 * Lists the main-screen block kinds, each paired with a type string. The string is private, so
 * getStringValue is the only way to read it.
 */
package ru.quarevio.client.objects.mainblocks

enum class MainBlockType(private val value: String) {
    WIZARD_SESSIONS("MobWizardSessionItem"),
    RUBRICATOR("MobAppRubricatorItem"),
    NOTIFICATION("MobAppNotificationBlockItem"),
    RECOMMENDATIONS("MobAppRecommendationBlockItem"),
    ACTIVE_ORDERS("MobAppOrderItem"),
    FRIENDS_RECOMMENDATIONS("MobAppFriendsRecommendationsBlockItem"), // друзья посоветовали
    PRESET_RECOMMENDATIONS("MobAppPresetRecommendationBlock"), // рекомендованные пресеты
    GO_TO_PROFI_X("MobAppGoToProfiXItem"),
    BALANCE("MobAppBalanceItem"),
    /**
     * UNKNOWN is paired with an empty string, so getStringValue returns an empty string for it.
     */
    UNKNOWN("");

    companion object {
        fun getStringValue(type: MainBlockType): String {
            return type.value
        }
    }
}
