/*
 * Makes a wizard slide parcelable by hand: writeToParcel writes the fields in declaration order
 * and CREATOR reads them back in that same order, turning enum names back into constants with
 * valueOf.
 */
package ru.quarevio

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.android.wizard.impl.WizardSlideTag
import ru.quarevio.android.wizard.impl.objects.NextMethodButtonColor
import ru.quarevio.android.wizard.impl.objects.questions.Question

/** One slide of the wizard: its questions, the colour of its next button, its picture, prices and tags. */
data class WizardSlide(
    val id: Int,
    val questions: List<Question>,
    val nextButtonColor: NextMethodButtonColor,
    val slideImage: String? = null,
    val slideImageMobile: String? = null,
    val priceMarketer: String? = null,
    val priceSold: String? = null,
    val tags: List<WizardSlideTag> = emptyList()
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The reads in createFromParcel must follow this exact order; a field added on one side only
     * would shift every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeList(questions)
        dest.writeString(nextButtonColor.name)
        dest.writeString(slideImage)
        dest.writeString(slideImageMobile)
        dest.writeString(priceMarketer)
        dest.writeString(priceSold)
        // Tags travel as their names, so a name that matches no WizardSlideTag constant makes
        // valueOf throw when the parcel is read.
        dest.writeStringList(tags.map { it.name })
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WizardSlide> = object : Parcelable.Creator<WizardSlide> {
            override fun createFromParcel(source: Parcel): WizardSlide {
                val id = source.readInt()
                val questions = ArrayList<Question>()
                @Suppress("DEPRECATION")
                source.readList(questions, Question::class.java.classLoader)
                // The button colour is read with !! because writeToParcel always writes a name;
                // the next four reads are slideImage, slideImageMobile, priceMarketer and
                // priceSold, and a null tag list becomes empty.
                return WizardSlide(
                    id, questions, NextMethodButtonColor.valueOf(source.readString()!!),
                    source.readString(), source.readString(), source.readString(), source.readString(),
                    source.createStringArrayList().orEmpty().map(WizardSlideTag::valueOf)
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<WizardSlide>(size)
        }
    }
}
