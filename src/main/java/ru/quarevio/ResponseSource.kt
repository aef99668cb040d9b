package ru.quarevio

import ru.quarevio.android.wizardold.objects.Question

/** The answer that one old-wizard question view holds now. */
interface ResponseSource {
    val questionId: String
    val response: QuestionResponse?
}

typealias ResponseItem2 = ResponseSource
