package ru.quarevio

/** The second analytics tracker that screens are given. */
interface Analytics
