/*
 * Exception whose message is exactly the string passed at construction.
 */
package ru.quarevio.shared.chats.exceptions

class DataNotFoundException(override val message: String) : Exception()
