/*
 * Models one wizard question: its id, kind, title, whether free entry is allowed, its Requirement,
 * default responses, answer options and slide settings. It is Parcelable, and writeToParcel and
 * QuestionCreator must handle the same fields in the same order, delegating nested objects to
 * their own CREATORs. placeholder and isAutosubmit are looked up in the slide settings on each
 * access rather than stored.
 */
package ru.quarevio.android.wizardold.objects

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.AnswerOption
import ru.quarevio.ResponseItem
import ru.quarevio.SlideSettings

class Question(val id: String,
               val type: Type,
               val title: String,
               val isFreeEntry: Boolean,
               val requirement: Requirement,
               val defaultAnswers: MutableList<ResponseItem> = mutableListOf(),
               val answers: MutableList<AnswerOption> = mutableListOf(),
               val customization: SlideSettings = SlideSettings()): Parcelable {

    val settings: SlideSettings
        get() = customization

    /**
     * Empty string when no PLACEHOLDER setting is found.
     */
    val placeholder: String
        get() = customization.findSettingByType(Setting.Type.PLACEHOLDER)?.value ?: ""

    /**
     * False when no AUTOSUBMIT setting is found; otherwise that setting's isEnabled.
     */
    val isAutosubmit: Boolean
        get() = customization.findSettingByType(Setting.Type.AUTOSUBMIT)?.isEnabled ?: false

    override fun toString() = "Question(id=$id, type=$type, title=$title" +
            ", isFreeEntry=$isFreeEntry, requirement=$requirement" +
            ", defaultAnswers=$defaultAnswers, answers=$answers, customization=$customization)"

    override fun describeContents() = 0

    /**
     * Identity is the id alone: two questions with the same id but different titles or answers are
     * equal, and hashCode agrees by hashing only the id.
     */
    override fun equals(other: Any?) = other is Question && other.id == id

    override fun hashCode() = id.hashCode()

    /**
     * Order: id, type name, title, free-entry flag as 1/0, requirement, then each list as a count
     * followed by its items, then customization.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(id)
        writeString(type.name)
        writeString(title)
        writeInt(if (isFreeEntry) 1 else 0)
        requirement.writeToParcel(dest, 0)

        // Serialize defaultAnswers
        writeInt(defaultAnswers.size)
        defaultAnswers.forEach { it.writeToParcel(dest, 0) }

        // Serialize answers
        writeInt(answers.size)
        answers.forEach { it.writeToParcel(dest, 0) }

        customization.writeToParcel(dest, 0)
    }

    companion object {

        @JvmField val CREATOR = QuestionCreator()
    }

    class QuestionCreator: Parcelable.Creator<Question> {

        /**
         * Reads back in exactly the write order; Type.valueOf throws IllegalArgumentException for
         * a type name with no constant, and a null string fails the !! checks.
         */
        override fun createFromParcel(source: Parcel): Question = source.run {
            val id = source.readString()!!
            val type = Type.valueOf(source.readString()!!)
            val title = source.readString()!!
            val isFreeEntry = source.readInt() != 0
            val requirement = Requirement.CREATOR.createFromParcel(source)

            // Deserialize defaultAnswers
            val defaultAnswersSize = source.readInt()
            val defaultAnswers = mutableListOf<ResponseItem>().apply {
                for (i in 0 until defaultAnswersSize) add(ResponseItem.CREATOR.createFromParcel(source))
            }

            // Deserialize answers
            val answersSize = source.readInt()
            val answers = mutableListOf<AnswerOption>().apply {
                for (i in 0 until answersSize) add(AnswerOption.CREATOR.createFromParcel(source))
            }
            // Here this is the same Parcel as source, because the block runs with source as its
            // receiver.
            val customization = SlideSettings.CREATOR.createFromParcel(this)

            Question(id, type, title, isFreeEntry, requirement,
                    defaultAnswers, answers, customization)
        }

        override fun newArray(size: Int) = arrayOfNulls<Question>(size)
    }

    /**
     * value holds a string for each question kind; parceling uses the constant name, not value.
     */
    enum class Type(val value: String) {
        TEXT_AREA("textarea"),
        INPUT("input"),
        CHECKBOX("checkbox"),
        RADIO_GROUP("radio"),
        DATE("singleDate"),
        INFO("info"),
        HIDDEN("hidden"),
        SUGGEST("suggest"),
        CALENDAR("date"),
        PHOTO("photo"),
        PHOTO_VALIDATION("photoEditor"),
        SMS("sms"),
        MAP_SUGGEST("yandexSuggest"),
        INPUT_RANGE("inputRange"),
        TIME_RANGE("timeRange"),
        TIME_TABLE("schedule2"),
        ;

        companion object
    }
}
