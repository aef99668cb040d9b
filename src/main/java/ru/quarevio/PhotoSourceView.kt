package ru.quarevio

import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.PhotoSource

/** The screen that asked for a photo: it takes the photo from the chosen source. */
interface PhotoSourceView {
    /** [user] carries the avatar imported from the network. */
    fun showSocialPhoto(user: User, source: PhotoSource)
    /** The account is not linked to [type], so no photo came from it. */
    fun showSocialPhotoMissing(type: SocialType)
    fun showLocalPhoto(photo: Photo, source: PhotoSource)
    fun onError(e: Throwable)
}
