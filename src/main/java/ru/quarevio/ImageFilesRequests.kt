/*
 * GraphQL text for a profile's gallery photos; $IMAGE_FILES inserts a shared selection.
 */
package ru.quarevio

object ImageFilesRequests {
    const val query = """query GetGalleryPhotosCommand(${'$'}profileId: String!, ${'$'}first: Int!, ${'$'}after: String, ${'$'}miniImageHeight: Int!) {
  profiles(ids: [${'$'}profileId]) { $IMAGE_FILES }
}"""
}
