package ru.quarevio

import ru.quarevio.android.wizardold.objects.Question

/** A photo-upload slide's photo work: where a camera shot goes, the storage permission, and the slide's answers. */
interface PhotoActions : PhotoHelper {
    /** The photo question's answer is the photos' addresses; each other question's, its view's answer. */
    fun buildResponses(photos: List<Photo>, questions: List<Question>, questionViews: List<ResponseItem2>): LinkedHashMap<String, QuestionResponse>
}
