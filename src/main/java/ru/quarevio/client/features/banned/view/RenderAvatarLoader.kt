/*
 * Loads a possibly null avatar URL into the avatar view. The image gets rounded corners, a profile
 * placeholder and a disabled-text background colour.
 */
package ru.quarevio.client.features.banned.view

import ru.quarevio.BannedProfileBinding
import ru.quarevio.ImageTransformations
import ru.quarevio.client.core.imageloading.loadImage

internal class RenderAvatarLoader(
    private val binding: BannedProfileBinding,
    private val recycler: BannedProfileBinding,
) : (String?) -> Unit {

    override fun invoke(avatar: String?) {
        // The corner radius is read in pixels from the first binding's resources, while the image
        // goes into the second binding's avatar view.
        val cornerRadius = binding.root.resources.getDimensionPixelSize(
            ru.quarevio.client.R.dimen.banned_profile_avatar_corner_radius
        )
        recycler.avatar.loadImage(
            url = avatar,
            placeholder = ru.quarevio.client.R.drawable.ds_profile_28_xxl,
            backgroundRes = ru.quarevio.client.R.color.text_disabled,
            transformations = listOf(ImageTransformations.RoundedCorners(cornerRadius))
        )
    }
}
