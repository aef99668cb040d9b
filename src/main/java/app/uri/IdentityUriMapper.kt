/*
 * Returns the given Uri unchanged and ignores the second argument.
 */
package app.uri

import android.net.Uri

object IdentityUriMapper : Preconditions {
    override fun mapUri(uri: Uri, x: Any?): Uri = uri
}
