package warp

/**
 * The version-info query that VersionInfoCommand sends; its variables are the command's fields.
 */
object WarpQueries {
    fun query(): String = """
        query versionInfo(${'$'}uiType: String!, ${'$'}uiApp: String!, ${'$'}uiVer: String!, ${'$'}geoCityId: String, ${'$'}osVersion: String!) {
            versionInfo(uiType: ${'$'}uiType, uiApp: ${'$'}uiApp, uiVer: ${'$'}uiVer, geoCityId: ${'$'}geoCityId, osVersion: ${'$'}osVersion) {
                forceUpdate
                title
                description
                osSupported
                url
            }
        }
    """.trimIndent()
}
