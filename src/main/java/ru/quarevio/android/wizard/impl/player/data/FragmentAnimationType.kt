package ru.quarevio.android.wizard.impl.player.data

/**
 * Анимации для фрагментов плеера
 */
enum class FragmentAnimationType {
    NO_ANIMATION,
    APPEAR,
    MATERIAL
}
