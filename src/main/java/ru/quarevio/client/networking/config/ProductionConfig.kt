package ru.quarevio.client.networking.config

/**
 * The production endpoints, in use until the React Native side sets others.
 */
object ProductionConfig {
    val endPoint = EndPoint(
        warp = "https://gate.site-one.example/",
        chat = "wss://rtp.site-one.example/",
        pushSender = "https://push.site-one.example/",
        salt = "",
        logsUrl = "https://log.site-one.example/",
    )
}
