package ru.quarevio

/** What a chat shows of a specialist: status line, contacts and activity. */
class AuthorStatusInfo(val text: String?)

class AuthorProfile(val phones: List<String>)

class AuthorActivity(val rating: String?, val reviewsCount: Int)
