package ru.quarevio.client.core.designsystem.action

/**
 * Each value maps to a button class in ActionGroup.setActions. That when has no else, so a new
 * value needs its own branch there.
 */
enum class ActionTextStyle {

    /**
     * Полужирное начертание текста.
     */
    M_BOLD,

    /**
     * Обычное начертание текста.
     */
    M_REGULAR
}
