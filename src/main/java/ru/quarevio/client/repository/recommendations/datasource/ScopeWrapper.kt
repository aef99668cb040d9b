/*
 * Creates a fresh coroutine scope on each call, combining the job from CoroutineUtils.createJob
 * with Dispatchers.IO.
 */
package ru.quarevio.client.repository.recommendations.datasource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import ru.quarevio.CoroutineUtils

internal object ScopeWrapper : () -> CoroutineScope {

    override fun invoke(): CoroutineScope =
        CoroutineUtils.createScope(CoroutineUtils.createJob() + Dispatchers.IO)
}
