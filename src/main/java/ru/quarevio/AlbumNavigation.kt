package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.FromSection

/** Which album the album screen shows: one known to its opener, or one loaded by its owner and id. */
sealed class AlbumNavigation : InjectionComponent {
    abstract fun profileId(): String
    abstract fun albumId(): Long
    abstract fun sourceName(): FromSection

    /** An album whose header the opener already shows; only its photos are loaded. */
    @Parcelize
    class PreloadedAlbumSource(
        private val profileId: String,
        private val albumId: Long,
        val info: AlbumInfo,
        val album: AnalyticsAlbum,
    ) : AlbumNavigation() {
        override fun profileId() = profileId
        override fun albumId() = albumId
        override fun sourceName() = FromSection.PAGE_PREP
    }

    /** An album opened by link: header and photos are loaded. */
    @Parcelize
    class ProfileAlbumSource(private val profileId: String, private val albumId: Long) : AlbumNavigation() {
        override fun profileId() = profileId
        override fun albumId() = albumId
        override fun sourceName() = FromSection.PREP_ALBUM
    }

    @Parcelize
    class AlbumInfo(val title: String, val subtitle: String, val tags: List<String>) : android.os.Parcelable
}
