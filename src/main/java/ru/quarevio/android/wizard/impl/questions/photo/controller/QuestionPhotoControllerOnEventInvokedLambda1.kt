/*
 * Predicate that tests whether a Photo answer's url equals the url of the captured event. The
 * event is cast to Event2.UrlChanged on every call, so any other event kind throws.
 */
package ru.quarevio.android.wizard.impl.questions.photo.controller

import kotlin.jvm.internal.Lambda
import ru.quarevio.Event2
import ru.quarevio.android.wizard.impl.objects.Answer

class QuestionPhotoControllerOnEventInvokedLambda1(
    val event: Event2
) : Lambda<Any>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any {
        return (p1 as Answer.Photo).url == (event as Event2.UrlChanged).url
    }


}
