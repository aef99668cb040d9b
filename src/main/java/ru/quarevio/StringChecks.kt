package ru.quarevio

object StringChecks {
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
