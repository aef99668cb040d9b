/*
 * Handles what happens when an image request finishes. CrossfadeFactory decides whether a result
 * gets a crossfade. CrossfadeTransition passes the old and new drawables, with its settings, to
 * the target's success or error callback. Both classes reject a non-positive duration at
 * construction.
 */
package image.transition

import app.image2.ErrorResult
import app.image2.ImageResult
import app.image2.SuccessResult
import image.drawable.TransitionParams
import image.source.DataSource

class CrossfadeTransition(
    private val target: ImageTarget,
    private val state: ImageResult,
    private val durationMillis: Int,
    private val fadeEnabled: Boolean
) : Transition {

    init { if (durationMillis <= 0) throw IllegalArgumentException("durationMillis must be > 0.") }

    override fun run() {
        // The fifth argument is false only when the result is a sampled success.
        val params = TransitionParams(target.drawable, state.drawable, state.request.extras, durationMillis, state !is SuccessResult || !state.isSampled(), fadeEnabled)
        // Result types other than success and error produce no callback.
        if (state is SuccessResult) target.onSuccess(params)
        else if (state is ErrorResult) target.onError(params)
    }

    class CrossfadeFactory(
        private val durationMillis: Int = 100,
        private val fadeEnabled: Boolean = false
    ) : TransitionFactory {

        init { if (durationMillis <= 0) throw IllegalArgumentException("durationMillis must be > 0.") }

        override fun create(target: ImageTarget, result: ImageResult): Transition {
            // Results served from the memory cache are shown without a crossfade
            if (result !is SuccessResult || result.dataSource == DataSource.MEMORY_CACHE) return TransitionFactory.NONE.create(target, result)
            return CrossfadeTransition(target, result,durationMillis, fadeEnabled)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is CrossfadeFactory
                    && durationMillis == other.durationMillis
                    && fadeEnabled == other.fadeEnabled
        }

        override fun hashCode(): Int {
            // This matches equals. With the defaults it gives 31 * 100 + false.hashCode(), which
            // is 3100 + 1237 = 4337.
            var result = durationMillis
            result = 31 * result + fadeEnabled.hashCode()
            return result
        }
    }
}
