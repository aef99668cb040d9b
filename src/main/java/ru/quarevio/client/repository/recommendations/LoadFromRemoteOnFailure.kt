/*
 * Adapts a failure result for the callback by casting it to Throwable and wrapping it in
 * Result2.Failure.
 */
package ru.quarevio.client.repository.recommendations

import ru.quarevio.Result2
import ru.quarevio.client.objects.Profile

class LoadFromRemoteOnFailure(
    private val callback: (Result2<List<Profile>>) -> Unit
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        callback.invoke(Result2.Failure(result as Throwable))
    }
}
