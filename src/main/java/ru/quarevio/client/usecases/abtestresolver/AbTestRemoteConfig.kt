package ru.quarevio.client.usecases.abtestresolver

/**
 * Перечисление поддерживаемых значений для конкретной A/B схемы
 *
 * @param value Значение
 */
enum class AbTestRemoteConfig(val value: Long) {
    DEFAULT(0),
    FORCE_A(-1),
    FORCE_B(1);

    /**
     * Any value not listed, such as 5 or -2, maps to DEFAULT.
     */
    companion object {
        /**
         * Преобразовать Long [value] в вариант значения, иначе вернуть стандартное значение
         */
        fun findByValue(value: Long) = values().find {
            it.value == value
        } ?: DEFAULT
    }
}
