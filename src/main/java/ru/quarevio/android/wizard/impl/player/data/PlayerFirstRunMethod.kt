package ru.quarevio.android.wizard.impl.player.data

/**
 * Возможные способы открытия плеера
 */
enum class PlayerFirstRunMethod {
    START,
    RESUME,
    RESTART
}
