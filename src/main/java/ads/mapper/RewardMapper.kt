/*
 * Converts a reward into a map of its type and amount.
 */
package ads.mapper

import com.yandex.mobile.ads.rewarded.Reward

internal class RewardMapper {
    fun toMap(reward: Reward): Map<String, Any?> {
        return mapOf<String, Any?>(
            "type" to reward.type,
            "amount" to reward.amount
        )
    }

    companion object
}
