package ru.quarevio

interface Router2 {
    fun close()
}
