/*
 * One-argument predicate that casts its argument to Answer.Photo and tests whether its url equals
 * the captured url. Any other argument, null included, makes the cast throw.
 */
package ru.quarevio.android.wizard.impl.questions.photo.controller

import kotlin.jvm.internal.Lambda
import ru.quarevio.android.wizard.impl.objects.Answer

class QuestionPhotoControllerOnEventInvokedIsAnswerExistLambda(val url: String) :
    Lambda<Any>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any {
        return (p1 as Answer.Photo).url == url
    }
}
