package ru.quarevio

import android.os.Parcelable
import ru.quarevio.android.wizard.impl.objects.Answer

/** What a tag choice question's rows and its tagged suggest report to its controller. */
sealed class TagChoiceAction : ControllerEvent {
    /** The answers now chosen, the tags loaded beside them and which of them were offered as hints. */
    class Update(val answers: List<Answer.ChoiceAnswer>, val tags: List<Tag>, val hintIds: List<Int>) : TagChoiceAction()

    /** An offered tag was tapped. */
    class Add(val variantId: Int) : TagChoiceAction()

    /** A chosen tag was tapped, which takes it off. */
    class Select(val position: Int) : TagChoiceAction() {
        val variantId: Int get() = position
    }

    /** The answers' box was tapped, which opens the tagged suggest. */
    object Clear : TagChoiceAction()

    class TextChange(val text: String) : TagChoiceAction()

    /** The tagged suggest's choice: the items chosen, the tags shown and the ids of the tags chosen. */
    class Result(val chosenItems: List<Parcelable>, val currentTags: List<Parcelable>, val chosenIds: List<Int>) : TagChoiceAction()
}
