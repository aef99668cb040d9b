/*
 * Builds a new album screen on each call. It opens album albumId of profile profileId, which are
 * passed as a ProfileAlbumSource through BaseFragment.createArguments.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.AlbumNavigation
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.album.view.AlbumFragment

internal class GoToAlbum(
        private val profileId: String,
        private val albumId: Long,
) : () -> Fragment {
    override fun invoke(): Fragment =
            AlbumFragment().apply {
                arguments = BaseFragment.createArguments(AlbumNavigation.ProfileAlbumSource(profileId, albumId))
            }
}
