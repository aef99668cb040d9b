package ru.quarevio

object StringUtils {
    fun concat(first: String?, second: Any?): String = first + second

    fun isEqual(first: String?, second: String?): Boolean = first == second
    fun equal(first: String?, second: String?): Boolean = first == second
    fun equalsText(first: String?, second: String?): Boolean = first == second
}
