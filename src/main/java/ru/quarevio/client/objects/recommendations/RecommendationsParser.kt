/*
 * Exposes a Lazy that yields EmptyServiceInfo on first access.
 */
package ru.quarevio.client.objects.recommendations

import ru.quarevio.EmptyServiceInfo

object RecommendationsParser {
    val pServiceInfoParser = lazy { EmptyServiceInfo }
}
