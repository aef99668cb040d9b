/*
 * Carries one question's answers between screens as a hand-written Parcelable: the id first, then
 * the list, read back in the same order.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.android.wizard.impl.objects.Answer

/** The answers given to one question. */
data class WizardAnswer(val questionId: Int, val answers: List<Answer>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(questionId)
        // Each Answer must be a type that writeValue can write.
        dest.writeList(answers)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WizardAnswer> = object : Parcelable.Creator<WizardAnswer> {
            override fun createFromParcel(source: Parcel): WizardAnswer {
                val id = source.readInt()
                val answers = ArrayList<Answer>()
                @Suppress("DEPRECATION")
                source.readList(answers, Answer::class.java.classLoader)
                return WizardAnswer(id, answers)
            }

            override fun newArray(size: Int) = arrayOfNulls<WizardAnswer>(size)
        }
    }
}

/**
 * SlideAnswer names the same class.
 */
typealias SlideAnswer = WizardAnswer
