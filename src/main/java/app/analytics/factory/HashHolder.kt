package app.analytics.factory

/**
 * The device's hash for the push sender.
 */
interface HashHolder {
    val id: String

    fun getHash(): String = id
}
