/*
 * Builds an Md5Id from an AppsFlyer ID and a salt, returned as a HashHolder.
 */
package app.analytics.factory

import app.hashing.Md5Id

object EventFactory {
    fun createEvent(appsFlyerId: String, salt: String): HashHolder {
        return Md5Id(
            appsFlyerId = appsFlyerId,
            salt = salt,
        )
    }
}
