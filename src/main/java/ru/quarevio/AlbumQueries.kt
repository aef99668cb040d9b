package ru.quarevio

private const val IMAGE_FILES = "files(first: ${'$'}first, after: ${'$'}after) { totalCount pageInfo { hasNextPage endCursor } edges { node { title url mini: url(height: ${'$'}miniImageHeight) max: url } } }"

object GalleryRequests {
    const val query = """query GetGalleryCommand(${'$'}profileId: String!, ${'$'}first: Int!, ${'$'}miniImageHeight: Int!, ${'$'}after: String) {
  profiles(ids: [${'$'}profileId]) { $IMAGE_FILES albums { edges { node { _id name description filesCount preview { url } services { name } } } } }
}"""
}

object ImageFilesRequests {
    const val query = """query GetGalleryPhotosCommand(${'$'}profileId: String!, ${'$'}first: Int!, ${'$'}after: String, ${'$'}miniImageHeight: Int!) {
  profiles(ids: [${'$'}profileId]) { $IMAGE_FILES }
}"""
}

private const val ALBUM_PHOTOS = "pfilesByAlbumId(albumId: ${'$'}albumId) { edges { node { _id title mini: url(height: ${'$'}miniImageHeight) max: url } } }"

object AlbumPhotosRequests {
    const val query = """query GetAlbumPhotosCommand(${'$'}albumId: Long!, ${'$'}miniImageHeight: Int!) { $ALBUM_PHOTOS }"""
}

object AlbumRequests {
    const val query = """query GetAlbumCommand(${'$'}profileId: String!, ${'$'}albumId: Long!, ${'$'}miniImageHeight: Int!) {
  $ALBUM_PHOTOS
  profiles(ids: [${'$'}profileId]) { _id avatar badges { type } onlineStatus { text } reviews { totalCount }
    albumById(albumId: ${'$'}albumId) { _id name description filesCount preview { url } services { name } } }
}"""
}
