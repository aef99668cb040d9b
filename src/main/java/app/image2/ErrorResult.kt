/*
 * An image result for a failed load: it keeps the drawable to show, the request and the failure,
 * and compares by all three.
 */
package app.image2

import android.graphics.drawable.Drawable

class ErrorResult(
    override val drawable: Drawable?,
    override val request: BackgroundScheduler,
    val throwable: Throwable
) : ImageResult() {

    override fun equals(other: Any?): Boolean {
        return this === other || other is ErrorResult &&
            drawable == other.drawable &&
            request == other.request &&
            throwable == other.throwable
    }

    /**
     * A null drawable adds 0, and fields are mixed in equals order, so equal results hash equal.
     */
    override fun hashCode(): Int {
        var result = drawable?.hashCode() ?: 0
        result = 31 * result + request.hashCode()
        result = 31 * result + throwable.hashCode()
        return result
    }
}
