package ru.quarevio

/** What a chat shows of a specialist: status line, contacts and activity. */
class AuthorStatusInfo(val text: String?)
