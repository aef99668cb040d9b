package app.uri

import android.net.Uri

/**
 * Maps a uri before it is used; [x] is extra data the mapper may ignore.
 */
interface Preconditions {
    fun mapUri(uri: Uri, x: Any?): Uri
}
