/*
 * Hand-built property reference to Subtitle.subtitle with one shared instance, so binding code can
 * read subtitle text through a property object.
 */
package ru.quarevio.client.features.emailsubmit.view

import kotlin.jvm.internal.PropertyReference1Impl
import ru.quarevio.EmailSubmitState

class SubtitleProperty private constructor() : PropertyReference1Impl(
    EmailSubmitState.Subtitle::class,
    "subtitle",
    "getSubtitle()Ljava/lang/String;"
) {

    override fun get(receiver: Any?): Any? {
        // Any receiver that is not a Subtitle throws on the cast.
        return (receiver as EmailSubmitState.Subtitle).subtitle
    }

    companion object {

        val instance = SubtitleProperty()

    }

}
