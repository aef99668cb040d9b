/*
 * Holds one fixed EndPoint for the daily stand, built once on the object's first use and shared by
 * every reader.
 */
package ru.quarevio.client.networking.config

/**
 * The endpoints of the daily test stand.
 */
object DailyConfig {
    val endPoint = EndPoint(
        warp = "https://gate.daily.site-one.example/",
        chat = "wss://rtp.daily.site-one.example/",
        pushSender = "https://push.daily.site-one.example/",
        salt = "",
        logsUrl = "https://log.daily.site-one.example/",
    )
}
