package ru.quarevio

import ru.quarevio.client.objects.mainblocks.UpdateStrategy

/** What the main screen's recommendations repository is asked for; [T] is what it answers with. */
sealed class RecommendationsQuery<T> {
    /** The recommendation blocks: from the cache with [UpdateStrategy.NEVER], else from the server. */
    class Load(val updateStrategy: UpdateStrategy) : RecommendationsQuery<List<MainBlock.RecommendationItem>>()

    /** Recommendation blocks the main screen's load received, replacing the cached ones. */
    class Replace(val items: List<MainBlock.RecommendationItem>) : RecommendationsQuery<Unit>()
}
