package ru.quarevio

object StringUtils {
    fun concat(first: String?, second: Any?): String = first + second
}
