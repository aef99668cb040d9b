package ru.quarevio.android.wizard.impl.objects

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime
import ru.quarevio.AnswerLocation
import ru.quarevio.TagVariant
import ru.quarevio.android.wizard.api.objects.WizardFileType

/**
 * Models the answers a wizard step can produce as a sealed hierarchy of Parcelable value classes,
 * each tagged with a Type. Every subclass writes its fields in a fixed order in writeToParcel, and
 * its CREATOR reads them back in exactly that order, so the two must always change together.
 * Enum-valued fields travel as their name and are restored with valueOf, which throws on a name
 * the enum no longer has. Each subclass defines equals, hashCode and toString by hand over all of
 * its constructor fields, so two answers holding the same values compare equal.
 */
sealed class Answer(internal val type: Type) : Parcelable {

    /**
     * api holds the string name of each answer kind. InputAnswer accepts any constant, while every
     * other subclass fixes its own.
     */
    enum class Type(val api: String) {
        CHOICE("AnswerChoice"),
        TEXT("AnswerText"),
        PHONE("AnswerPhone"),
        EMAIL("AnswerEmail"),
        NUMBER("AnswerNumber"),
        DATE("AnswerDate"),
        TIME("AnswerTime"),
        SCHEDULE("AnswerSchedule"),
        CODE("AnswerCode"),
        FILE("AnswerFile"),
        GEO("AnswerYandexGeo");

        companion object
    }

    /**
     * Serves answer kinds whose value is a plain string, so one class covers several Type
     * constants. The chosen constant is written to the parcel ahead of the input.
     */
    class InputAnswer(val answerType: Type, val input: String) : Answer(answerType), Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(answerType.name)
                writeString(input)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<InputAnswer> {

            override fun createFromParcel(parcel: Parcel): InputAnswer {
                // The type is restored by its enum name, so a name absent from Type makes valueOf
                // throw IllegalArgumentException.
                return InputAnswer(
                    parcel.readString().let { Type.valueOf(it) },
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<InputAnswer?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The label reads AnswerInput whatever answerType holds.
         */
        override fun toString() = "AnswerInput(answerType=$answerType, input=$input)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InputAnswer) return false
            if (answerType != other.answerType) return false
            if (input != other.input) return false
            return true
        }

        override fun hashCode() = answerType.hashCode() * 31 +
                input.hashCode()
    }

    class ChoiceAnswer(
        val index: Int,
        val label: String?,
        val input: String?,
        val icons: List<TagVariant>
    ) : Answer(Type.CHOICE), Parcelable {

        /**
         * Convenience form for choices without icons.
         */
        constructor(index: Int, label: String?, input: String?) :
            this(index, label, input, listOf())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeInt(index)
                writeString(label)
                writeString(input)
                // The icon count is written before the icons so the reader knows how many
                // TagVariant entries follow. An empty list writes just 0.
                writeInt(icons.size)
                icons.forEach { it.writeToParcel(parcel, flags) }
            }
        }

        override fun describeContents() = 0

        override fun toString() = "AnswerChoice(id=$index, label=$label, input=$input, icons=$icons)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChoiceAnswer) return false
            if (index != other.index) return false
            if (label != other.label) return false
            if (input != other.input) return false
            if (icons != other.icons) return false
            return true
        }

        /**
         * A null label or input contributes 0 through Kotlin's nullable hashCode. Example: index 2
         * with null label and input and no icons gives 62, then 1922, then 59582, plus 1 for the
         * empty list, for 59583.
         */
        override fun hashCode(): Int {
            var result = index * 31
            result = (result + label.hashCode()) * 31
            result = (result + input.hashCode()) * 31
            return result + icons.hashCode()
        }

        companion object CREATOR : Parcelable.Creator<ChoiceAnswer> {
            override fun createFromParcel(parcel: Parcel): ChoiceAnswer {
                val index = parcel.readInt()
                val label = parcel.readString()
                val input = parcel.readString()
                val count = parcel.readInt()
                // Capacity is preset from the count that writeToParcel stored, and entries are
                // read in the order they were written.
                val icons = ArrayList<TagVariant>(count)
                for (i in 0 until count) {
                    icons.add(TagVariant.CREATOR.createFromParcel(parcel))
                }
                return ChoiceAnswer(index, label, input, icons)
            }

            override fun newArray(size: Int): Array<ChoiceAnswer?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * index, number and the optional unit are written and read in that order.
     */
    class NumberAnswer(val index: Int, val number: Float, val unit: String?) : Answer(Type.NUMBER), Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeInt(index)
                writeFloat(number)
                writeString(unit)
            }
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<NumberAnswer> {
            override fun createFromParcel(parcel: Parcel): NumberAnswer {
                return NumberAnswer(
                    index = parcel.readInt(),
                    number = parcel.readFloat(),
                    unit = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<NumberAnswer?> {
                return arrayOfNulls(size)
            }
        }

        override fun toString() = "AnswerNumber(index=$index, number=$number, unit=$unit)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NumberAnswer) return false
            if (index != other.index) return false
            if (number.compareTo(other.number) != 0) return false
            if (unit != other.unit) return false
            return true
        }

        /**
         * A null unit adds 0 to the hash.
         */
        override fun hashCode() =
            (index * 31 + number.hashCode()) * 31 +
                unit.hashCode()
    }

    class DateAnswer(val date: DateTime) : Answer(Type.DATE), Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // DateTime goes through Java serialization as a single object and is read back with
            // readSerializable and a cast.
            parcel.writeSerializable(date)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<DateAnswer> {
            override fun createFromParcel(parcel: Parcel): DateAnswer {
                return DateAnswer(parcel.readSerializable() as DateTime)
            }

            override fun newArray(size: Int): Array<DateAnswer?> {
                return arrayOfNulls(size)
            }
        }

        override fun toString() = "AnswerDate(date=$date)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DateAnswer) return false
            if (date != other.date) return false
            return true
        }

        override fun hashCode() = date.hashCode()
    }

    /**
     * Parcelable is inherited from Answer, so this class implements it without listing it again.
     */
    class GeoAnswer(val text: String?, val coordinates: AnswerLocation, val precision: Int?) : Answer(Type.GEO) {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(text)
                writeParcelable(coordinates, flags)
                // Presence flag followed by the value
                if (precision == null) {
                    writeInt(0)
                } else {
                    // Example: precision 50 writes 1 and then 50, while null writes only 0.
                    // createFromParcel reads the flag first and reads a second int only when the
                    // flag is nonzero.
                    writeInt(1)
                    writeInt(precision)
                }
            }
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<GeoAnswer> {
            override fun createFromParcel(parcel: Parcel): GeoAnswer {
                // coordinates is read with this class's loader so that AnswerLocation can be
                // resolved. The read order of text, coordinates, flag and precision mirrors
                // writeToParcel.
                return GeoAnswer(
                    text = parcel.readString(),
                    coordinates = parcel.readParcelable(GeoAnswer::class.java.classLoader),
                    precision = if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<GeoAnswer?> {
                return arrayOfNulls(size)
            }
        }

        override fun toString() = "AnswerGeo(text=$text, coordinates=$coordinates, precision=$precision)"

        /**
         * Returns a new GeoAnswer with any of the three fields replaced and the rest kept.
         */
        fun copy(
            text: String? = this.text,
            coordinates: AnswerLocation = this.coordinates,
            precision: Int? = this.precision
        ) = GeoAnswer(text, coordinates, precision)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GeoAnswer) return false
            if (text != other.text) return false
            if (coordinates != other.coordinates) return false
            if (precision != other.precision) return false
            return true
        }

        /**
         * text and precision may be null, and each then adds 0.
         */
        override fun hashCode(): Int {
            var result = text.hashCode() * 31
            result = (result + coordinates.hashCode()) * 31
            return result + precision.hashCode()
        }
    }

    /**
     * time is kept as the string it was given and is not parsed here.
     */
    class TimeAnswer(val index: Int, val time: String) : Answer(Type.TIME), Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeInt(index)
                writeString(time)
            }
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<TimeAnswer> {

            override fun createFromParcel(parcel: Parcel): TimeAnswer {
                return TimeAnswer(
                    index = parcel.readInt(),
                    time = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TimeAnswer?> {
                return arrayOfNulls(size)
            }
        }

        override fun toString() = "AnswerTime(index=$index, time=$time)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TimeAnswer) return false
            if (index != other.index) return false
            if (time != other.time) return false
            return true
        }

        override fun hashCode() = index * 31 + time.hashCode()
    }

    class ScheduleAnswer(val day: String, val timeSlots: List<String>) : Answer(Type.SCHEDULE), Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(day)
                // writeStringList pairs with createStringArrayList in the creator, so the slot
                // order survives the round trip.
                writeStringList(timeSlots)
            }
        }

        override fun describeContents() = 0


        companion object CREATOR : Parcelable.Creator<ScheduleAnswer> {
            override fun createFromParcel(parcel: Parcel): ScheduleAnswer {
                return ScheduleAnswer(
                    day = parcel.readString(),
                    timeSlots = parcel.createStringArrayList()
                )
            }

            override fun newArray(size: Int): Array<ScheduleAnswer?> {
                return arrayOfNulls(size)
            }
        }

        override fun toString() = "AnswerSchedule(day=$day, timeSlots=$timeSlots)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ScheduleAnswer) return false
            if (day != other.day) return false
            // The lists compare element by element, so the same slots in a different order are
            // unequal.
            if (timeSlots != other.timeSlots) return false
            return true
        }

        override fun hashCode() = day.hashCode() * 31 + timeSlots.hashCode()
    }

    class CodeAnswer(val code: String) : Answer(Type.CODE), Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(code)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<CodeAnswer> {
            /**
             * Reads back the single string that writeToParcel stored.
             */
            override fun createFromParcel(parcel: Parcel) = CodeAnswer(parcel.readString())

            override fun newArray(size: Int): Array<CodeAnswer?> {
                return arrayOfNulls(size)
            }
        }

        override fun toString() = "AnswerCode(code=$code)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CodeAnswer) return false
            if (code != other.code) return false
            return true
        }

        override fun hashCode() = code.hashCode()
    }

    class FileAnswer(val url: String, val fileType: WizardFileType, val fileName: String?) : Answer(Type.FILE), Parcelable {

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<FileAnswer> {
            override fun createFromParcel(parcel: Parcel): FileAnswer {
                // fileType travels as its enum name, like InputAnswer's type, and an unknown name
                // makes valueOf throw.
                return FileAnswer(
                    url = parcel.readString(),
                    fileType = parcel.readString().let { WizardFileType.valueOf(it) },
                    fileName = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<FileAnswer?> {
                return arrayOfNulls(size)
            }
        }

        override fun toString() = "AnswerFile(url=$url, fileType=$fileType, fileName=$fileName)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FileAnswer) return false
            if (url != other.url) return false
            if (fileType != other.fileType) return false
            if (fileName != other.fileName) return false
            return true
        }

        /**
         * A null fileName contributes 0 to the hash.
         */
        override fun hashCode(): Int {
            var result = url.hashCode() * 31
            result = (result + fileType.hashCode()) * 31
            return result + fileName.hashCode()
        }

        /**
         * Writes url, the fileType name and fileName in the order createFromParcel reads them,
         * even though this method sits last in the class.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(url)
                writeString(fileType.name)
                writeString(fileName)
            }
        }
    }
}
