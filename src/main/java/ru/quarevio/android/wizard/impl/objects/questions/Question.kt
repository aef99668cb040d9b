/*
 * Models the question kinds of a step-by-step form as one sealed hierarchy whose 16 nested classes
 * each carry an id, a nullable title and a list of Check objects plus their own settings, and can
 * be passed between Android components as Parcelables. The base constructor fixes each kind's Type
 * and the Answer types it accepts. Each class writes its fields in writeToParcel and reads them
 * back in its CREATOR in exactly the same order, with enums stored by name, booleans as 1 or 0,
 * and most optional values behind a 1/0 presence int. The private Parcel extensions at the end of
 * the file write and read the counted lists that every class uses for checks and nested items.
 * equals, hashCode and toString are written out field by field in each class.
 */
package ru.quarevio.android.wizard.impl.objects.questions

import ru.quarevio.android.wizard.api.objects.WizardFileType
import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import org.joda.time.DateTime
import ru.quarevio.Check
import ru.quarevio.DateView
import ru.quarevio.GeoPoint
import ru.quarevio.MapMarker
import ru.quarevio.NumberUnit
import ru.quarevio.NumberView
import ru.quarevio.ScheduleDay
import ru.quarevio.SuggestTag
import ru.quarevio.TimeSlot
import ru.quarevio.TimeView
import ru.quarevio.android.wizard.impl.objects.Answer

/**
 * Because the class is sealed, its subclasses are exactly the nested classes below, so a when over
 * a Question can be exhaustive. Only they can call the protected constructor. answerTypes lists
 * the Answer.Type values a question takes: it is empty for InfoQuestion and MapQuestion, holds
 * DATE and TIME for DateTimeQuestion, and holds one value for each other subclass.
 */
sealed class Question protected constructor(val type: Type, val answerTypes: List<Answer.Type>) : Parcelable {

    /**
     * Each subclass takes id as its first constructor parameter and writes it first to the parcel,
     * so the first int of any question parcel is its id.
     */
    abstract val id: Int
    /**
     * Each subclass writes this list right after title through writeParcelableListImpl. Every
     * Check is therefore stored with its class name and read back with the question class's
     * loader.
     */
    abstract val checks: List<Check>

    /**
     * Each constant carries the string the API uses for it. That string is private and reachable
     * only through the companion's getApi. InputQuestion puts the Kotlin constant name into
     * parcels, not this string.
     */
    enum class Type(private val api: String) {
        CHOICE("Choice"),
        INFO("Info"),
        TEXT("Text"),
        PHONE("Phone"),
        EMAIL("Email"),
        NUMBER("Number"),
        DATE("Date"),
        TIME("Time"),
        DATE_TIME("DateTime"),
        SCHEDULE("Schedule"),
        CODE("Code"),
        FILE("File"),
        MAP("Map"),
        GEO("YandexGeo");

        companion object {
            /**
             * Returns the API string of the given constant; for example, getApi(DATE_TIME) gives
             * "DateTime". Nothing here maps a string back to a constant, so a lookup in that
             * direction has to compare against getApi of each value.
             */
            fun getApi(type: Type): String {
                return type.api
            }
        }
    }

    /**
     * Question that passes an empty answerTypes list to the base class. Besides the shared fields
     * it holds the nullable text, its style and format, and two flags. In the parcel: id, title,
     * checks, text, the style name, the format name, then isBold and isAdditional as ints.
     */
    class InfoQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val text: String?, val style: InfoStyle, val format: TextFormat,
                       val isBold: Boolean, val isAdditional: Boolean) : Question(Type.INFO, listOf()) {

        override fun toString(): String {
            // The printed prefix is QuestionInfo rather than the class name, so log searches need
            // that label.
            return "QuestionInfo(" +
                    "id=${id}, " +
                    "title=${title}, " +
                    "checks=${checks}, " +
                    "text=${text}, " +
                    "style=${style}, " +
                    "format=${format}, " +
                    "isBold=${isBold}, " +
                    "isAdditional=${isAdditional}" +
                    ")"
        }

        companion object {

            @JvmField val CREATOR: Parcelable.Creator<InfoQuestion> = object : Parcelable.Creator<InfoQuestion> {

                override fun createFromParcel(source: Parcel): InfoQuestion {
                    // Kotlin evaluates arguments left to right, so the read calls must stay in
                    // write order. Swapping the two readString calls would silently exchange title
                    // and text, because both are plain strings and nothing would fail.
                    return InfoQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(InfoQuestion::class.java.classLoader),
                            source.readString(),
                            InfoStyle.valueOf(source.readString()),
                            TextFormat.valueOf(source.readString()),
                            source.readInt() != 0,
                            source.readInt() != 0
                    )
                }

                // Parcelable.Creator requires this method for typed arrays. It returns an array of
                // the requested length filled with nulls.
                override fun newArray(size: Int): Array<InfoQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Enums go by name and are restored with valueOf. Renaming a constant of InfoStyle or
         * TextFormat therefore makes valueOf throw IllegalArgumentException on a parcel written
         * with the old name.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            // writeString accepts null and readString returns it as null, so nullable strings such
            // as title need no presence flag.
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            dest.writeString(text)
            dest.writeString(style.name)
            dest.writeString(format.name)
            // Booleans are written as 1 or 0 and read back with != 0, so any non-zero int counts
            // as true.
            dest.writeInt(if (isBold) 1 else 0)
            dest.writeInt(if (isAdditional) 1 else 0)
        }

        /**
         * The same instance is equal at once. Otherwise other must be an InfoQuestion; the class
         * is final by default, so no subclass can pass the is check. Any differing field returns
         * false, and checks are compared element by element through List equality.
         */
        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is InfoQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || text != other.text
                            || style != other.style
                            || format != other.format
                            || isBold != other.isBold
                            || isAdditional != other.isAdditional)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            // Starts from id and folds in each field with the factor 31. Nullable strings use
            // Kotlin's Any?.hashCode(), which gives 0 for null. Example: id 7 and a null title
            // give 31*7+0 = 217 after the next line.
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + text.hashCode()
            result = 31 * result + style.hashCode()
            result = 31 * result + format.hashCode()
            // Booleans add 1 or 0, so two questions that differ only in isBold differ by a
            // multiple of 31 at the end.
            result = 31 * result + (if (isBold) 1 else 0)
            result = 31 * result + (if (isAdditional) 1 else 0)
            return result
        }

        override fun describeContents(): Int {
            // Returning 0 declares that the written data contains no file descriptors.
            return 0
        }
    }

    /**
     * CHOICE question whose variants are a fixed, non-null list of SuggestTag given up front. In
     * the parcel: id, title, checks, the arity name, the variants as a counted typed list, then
     * isAdditional and isAutoSubmit.
     */
    class StaticChoiceQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val arity: Arity, val variants: List<SuggestTag>,
                               val isAdditional: Boolean, val isAutoSubmit: Boolean) : Question(Type.CHOICE, listOf(Answer.Type.CHOICE)), Parcelable {

        override fun toString(): String {
            // The printed prefix is QuestionStaticChoice; variants print through SuggestTag's own
            // toString.
            return "QuestionStaticChoice(" +
                    "id=${id}, " +
                    "title=$title, " +
                    "checks=${checks}, " +
                    "arity=$arity, " +
                    "variants=$variants, " +
                    "isAdditional=$isAdditional, " +
                    "isAutoSubmit=$isAutoSubmit" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<StaticChoiceQuestion> = object : Parcelable.Creator<StaticChoiceQuestion> {

                override fun createFromParcel(source: Parcel): StaticChoiceQuestion {
                    // variants is rebuilt with SuggestTag.CREATOR directly, because
                    // writeTypedListImpl stores no class name. The helper returns a list and not
                    // null, so an empty list written as a count of 0 comes back empty.
                    return StaticChoiceQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(StaticChoiceQuestion::class.java.classLoader),
                            Arity.valueOf(source.readString()),
                            source.createTypedArrayListImpl(SuggestTag.CREATOR),
                            source.readInt() != 0,
                            source.readInt() != 0)
                }

                override fun newArray(size: Int): Array<StaticChoiceQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            dest.writeString(arity.name)
            // Unlike checks on the line above, variants is written without a presence flag and
            // without class names. The reader must use SuggestTag.CREATOR at the same position.
            dest.writeTypedListImpl(variants)
            dest.writeInt(if (isAdditional) 1 else 0)
            dest.writeInt(if (isAutoSubmit) 1 else 0)
        }

        /**
         * Compares variants element by element through List equality, which relies on SuggestTag's
         * own equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is StaticChoiceQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || arity != other.arity
                            || variants != other.variants
                            || isAdditional != other.isAdditional
                            || isAutoSubmit != other.isAutoSubmit)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            // With empty checks and variants, those steps add 1 each, because the List contract
            // defines the hash code of an empty list as 1.
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + arity.hashCode()
            result = 31 * result + variants.hashCode()
            result = 31 * result + (if (isAdditional) 1 else 0)
            result = 31 * result + (if (isAutoSubmit) 1 else 0)
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * The most configurable CHOICE question. source, variants and widget are optional and each
     * travels behind its own presence int. The data source, suggestion, placeholder and prefix
     * strings are nullable and written directly. boundedByCoords is an optional GeoPoint written
     * with writeParcelable, which encodes null by itself.
     */
    class ChoiceQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val arity: Arity, val source: ChoiceSource?,
                         val variants: List<SuggestTag>?, val datasource: String?, val tagsDatasource: String?, val widget: ChoiceWidget?,
                         val showSuggestions: String?, val placeholder: String?, val inputPrefix: String?, val inputPrefixPlaceholder: String?,
                         val boundedByCoords: GeoPoint?, val isAdditional: Boolean, val isAutoSubmit: Boolean) : Question(Type.CHOICE, listOf(Answer.Type.CHOICE)), Parcelable {

        override fun toString(): String {
            // Prints all sixteen fields in constructor order, with nulls shown as null.
            return "QuestionChoice(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "arity=$arity, " +
                    "source=$source, " +
                    "variants=$variants, " +
                    "datasource=$datasource, " +
                    "tagsDatasource=$tagsDatasource, " +
                    "widget=$widget, " +
                    "showSuggestions=$showSuggestions, " +
                    "placeholder=$placeholder, " +
                    "inputPrefix=$inputPrefix, " +
                    "inputPrefixPlaceholder=$inputPrefixPlaceholder, " +
                    "boundedByCoords=$boundedByCoords, " +
                    "isAdditional=$isAdditional, " +
                    "isAutoSubmit=$isAutoSubmit" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<ChoiceQuestion> = object : Parcelable.Creator<ChoiceQuestion> {

                // Reads into locals one line at a time, each line taking the next value in write
                // order. The three presence ints decide whether the following value is read at
                // all.
                override fun createFromParcel(source: Parcel): ChoiceQuestion {
                    val id = source.readInt()
                    val title = source.readString()
                    val checks = source.readParcelableArrayListImpl<Check>(ChoiceQuestion::class.java.classLoader)
                    val arity = Arity.valueOf(source.readString())
                    // A null source was written as a single 0. The reader takes that 0, skips
                    // readString and moves on to the variants flag.
                    val sourceValue = if (source.readInt() != 0) ChoiceSource.valueOf(source.readString()) else null
                    // The explicit nullable ArrayList type lets the value go to the
                    // List<SuggestTag>? parameter. A 0 flag yields null, which stays distinct from
                    // an empty list; an empty list was written as 1 followed by a count of 0.
                    val variants: ArrayList<SuggestTag>? = if (source.readInt() != 0) source.createTypedArrayListImpl(SuggestTag.CREATOR) else null
                    val datasource = source.readString()
                    val tagsDatasource = source.readString()
                    // widget uses the same flag-then-name pattern as source. Reading the name when
                    // the flag is 0 would consume the next string, showSuggestions, and shift
                    // every later field.
                    val widget = if (source.readInt() != 0) ChoiceWidget.valueOf(source.readString()) else null
                    val showSuggestions = source.readString()
                    val placeholder = source.readString()
                    val inputPrefix = source.readString()
                    val inputPrefixPlaceholder = source.readString()
                    // readParcelable returns null when writeParcelable was given null, so
                    // boundedByCoords needs no separate flag. The question class's loader resolves
                    // GeoPoint's class.
                    val boundedByCoords = source.readParcelable<GeoPoint>(ChoiceQuestion::class.java.classLoader)
                    val isAdditional = source.readInt() != 0
                    val isAutoSubmit = source.readInt() != 0
                    // Positional arguments match the constructor order, which differs from nothing
                    // in the read order here. Keeping the locals makes each read's target
                    // explicit.
                    return ChoiceQuestion(
                            id,
                            title,
                            checks,
                            arity,
                            sourceValue,
                            variants,
                            datasource,
                            tagsDatasource,
                            widget,
                            showSuggestions,
                            placeholder,
                            inputPrefix,
                            inputPrefixPlaceholder,
                            boundedByCoords,
                            isAdditional,
                            isAutoSubmit
                    )
                }

                override fun newArray(size: Int): Array<ChoiceQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * The write order here is the contract with createFromParcel above. Any field added or
         * moved must change both in the same way.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            dest.writeString(arity.name)
            // The elvis only reaches run when source is null. The let block ends in writeString,
            // which returns Unit and never null, so a present value is never followed by a stray
            // 0.
            source?.let {
                dest.writeInt(1)
                dest.writeString(it.name)
            } ?: run {
                dest.writeInt(0)
            }
            // Writing the flag keeps a null list and an empty list distinct after reading. Here,
            // too, let's block returns Unit, so run fires only for null.
            variants?.let {
                dest.writeInt(1)
                dest.writeTypedListImpl(it)
            } ?: run {
                dest.writeInt(0)
            }
            dest.writeString(datasource)
            dest.writeString(tagsDatasource)
            // widget is written as a flag and then the enum name when present. The reader applies
            // ChoiceWidget.valueOf to that name.
            widget?.let {
                dest.writeInt(1)
                dest.writeString(it.name)
            } ?: run {
                dest.writeInt(0)
            }
            dest.writeString(showSuggestions)
            dest.writeString(placeholder)
            dest.writeString(inputPrefix)
            dest.writeString(inputPrefixPlaceholder)
            // writeParcelable stores GeoPoint's class name and contents, or a null marker when
            // boundedByCoords is null.
            dest.writeParcelable(boundedByCoords, flags)
            dest.writeInt(if (isAdditional) 1 else 0)
            dest.writeInt(if (isAutoSubmit) 1 else 0)
        }

        /**
         * Compares all sixteen constructor values. Nullable fields compare with ==, so null equals
         * only null, and a null variants list never equals an empty one.
         */
        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is ChoiceQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || arity != other.arity
                            || source != other.source
                            || variants != other.variants
                            || datasource != other.datasource
                            || tagsDatasource != other.tagsDatasource
                            || widget != other.widget
                            || showSuggestions != other.showSuggestions
                            || placeholder != other.placeholder
                            || inputPrefix != other.inputPrefix
                            || inputPrefixPlaceholder != other.inputPrefixPlaceholder
                            || boundedByCoords != other.boundedByCoords
                            || isAdditional != other.isAdditional
                            || isAutoSubmit != other.isAutoSubmit)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            // A null source, variants, widget or boundedByCoords each adds 0 through
            // Any?.hashCode(). Enum constants use identity-based hash codes, so the result can
            // change between process runs and suits only in-memory use.
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + arity.hashCode()
            result = 31 * result + source.hashCode()
            result = 31 * result + variants.hashCode()
            result = 31 * result + datasource.hashCode()
            result = 31 * result + tagsDatasource.hashCode()
            result = 31 * result + widget.hashCode()
            result = 31 * result + showSuggestions.hashCode()
            result = 31 * result + placeholder.hashCode()
            result = 31 * result + inputPrefix.hashCode()
            result = 31 * result + inputPrefixPlaceholder.hashCode()
            result = 31 * result + boundedByCoords.hashCode()
            result = 31 * result + (if (isAdditional) 1 else 0)
            result = 31 * result + (if (isAutoSubmit) 1 else 0)
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * CHOICE question backed by data source names for values and tags, with a tags hint. The last
     * two flags default to false, so callers may omit them. All four booleans sit at the end of
     * the parcel in constructor order.
     */
    class TagChoiceQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val arity: Arity, val placeholder: String?, val dataSource: String?,
                            val tagsDataSource: String?, val tagsHint: String?, val isAdditional: Boolean, val isAutoSubmit: Boolean,
                            val isAutocomplete: Boolean = false, val shouldUseAnonGateHeader: Boolean = false) : Question(Type.CHOICE, listOf(Answer.Type.CHOICE)), Parcelable {

        override fun toString(): String {
            return "QuestionTagChoice(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "arity=$arity, " +
                    "placeholder=$placeholder, " +
                    "dataSource=$dataSource, " +
                    "tagsDataSource=$tagsDataSource, " +
                    "tagsHint=$tagsHint, " +
                    "isAdditional=$isAdditional, " +
                    "isAutoSubmit=$isAutoSubmit" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<TagChoiceQuestion> = object : Parcelable.Creator<TagChoiceQuestion> {

                override fun createFromParcel(source: Parcel): TagChoiceQuestion {
                    // Reads four strings in write order (placeholder, dataSource, tagsDataSource,
                    // tagsHint), then four flags. A slip in this order would not fail; it would
                    // only swap values between fields of the same kind.
                    return TagChoiceQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(TagChoiceQuestion::class.java.classLoader),
                            Arity.valueOf(source.readString()),
                            source.readString(),
                            source.readString(),
                            source.readString(),
                            source.readString(),
                            source.readInt() != 0,
                            source.readInt() != 0,
                            source.readInt() != 0,
                            source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<TagChoiceQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Writes the shared prefix, the arity name, four nullable strings, then the four flags as
         * ints.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            dest.writeString(arity.name)
            dest.writeString(placeholder)
            dest.writeString(dataSource)
            dest.writeString(tagsDataSource)
            dest.writeString(tagsHint)
            dest.writeInt(if (isAdditional) 1 else 0)
            dest.writeInt(if (isAutoSubmit) 1 else 0)
            // isAutocomplete and shouldUseAnonGateHeader come after isAutoSubmit, matching the
            // last two reads in createFromParcel.
            dest.writeInt(if (isAutocomplete) 1 else 0)
            dest.writeInt(if (shouldUseAnonGateHeader) 1 else 0)
        }

        /**
         * Compares all twelve fields, including the two defaulted flags.
         */
        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is TagChoiceQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || arity != other.arity
                            || placeholder != other.placeholder
                            || dataSource != other.dataSource
                            || tagsDataSource != other.tagsDataSource
                            || tagsHint != other.tagsHint
                            || isAdditional != other.isAdditional
                            || isAutoSubmit != other.isAutoSubmit
                            || isAutocomplete != other.isAutocomplete
                            || shouldUseAnonGateHeader != other.shouldUseAnonGateHeader)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + arity.hashCode()
            result = 31 * result + placeholder.hashCode()
            result = 31 * result + dataSource.hashCode()
            result = 31 * result + tagsDataSource.hashCode()
            result = 31 * result + tagsHint.hashCode()
            result = 31 * result + (if (isAdditional) 1 else 0)
            result = 31 * result + (if (isAutoSubmit) 1 else 0)
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * CHOICE question chosen on a map. It has no arity and no isAdditional. mapBoundingBox is an
     * optional GeoPoint, and the placeholder and input prefix strings are nullable. In the parcel:
     * id, title, checks, three strings, the bounding box, then isAutoSubmit.
     */
    class MapChoiceQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val placeholder: String?, val inputPrefix:String?,
                         val inputPrefixPlaceholder:String?, val mapBoundingBox:GeoPoint?, val isAutoSubmit: Boolean) : Question(Type.CHOICE, listOf(Answer.Type.CHOICE)), Parcelable {

        override fun toString(): String {
            return "QuestionMapChoice(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "placeholder=$placeholder, " +
                    "inputPrefix=$inputPrefix, " +
                    "inputPrefixPlaceholder=$inputPrefixPlaceholder, " +
                    "mapBoundingBox=$mapBoundingBox, " +
                    "isAutoSubmit=$isAutoSubmit" +
                    ")"
        }


        companion object {
            @JvmField val CREATOR: Parcelable.Creator<MapChoiceQuestion> = object : Parcelable.Creator<MapChoiceQuestion> {

                override fun createFromParcel(source: Parcel): MapChoiceQuestion {
                    // Three readString calls in a row fill placeholder, inputPrefix and
                    // inputPrefixPlaceholder in that order. readParcelable then brings back
                    // mapBoundingBox or null, and the final int gives isAutoSubmit.
                    return MapChoiceQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(MapChoiceQuestion::class.java.classLoader),
                            source.readString(),
                            source.readString(),
                            source.readString(),
                            source.readParcelable(MapChoiceQuestion::class.java.classLoader),
                            source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<MapChoiceQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            dest.writeString(placeholder)
            dest.writeString(inputPrefix)
            dest.writeString(inputPrefixPlaceholder)
            // writeParcelable stores the class name as well, so the reader needs a loader that can
            // find GeoPoint's class.
            dest.writeParcelable(mapBoundingBox, flags)
            dest.writeInt(if (isAutoSubmit) 1 else 0)
        }

        /**
         * Compares all eight fields; a null bounding box equals only another null.
         */
        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is MapChoiceQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || placeholder != other.placeholder
                            || inputPrefix != other.inputPrefix
                            || inputPrefixPlaceholder != other.inputPrefixPlaceholder
                            || mapBoundingBox != other.mapBoundingBox
                            || isAutoSubmit != other.isAutoSubmit)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + placeholder.hashCode()
            result = 31 * result + inputPrefix.hashCode()
            result = 31 * result + inputPrefixPlaceholder.hashCode()
            result = 31 * result + mapBoundingBox.hashCode()
            result = 31 * result + (if (isAutoSubmit) 1 else 0)
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * CHOICE question with a placeholder and one dataSource string. Its parcel starts like
     * StaticChoiceQuestion's (id, title, checks, arity) and continues with two nullable strings
     * and two flags.
     */
    class SuggestChoiceQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val arity: Arity, val placeholder: String?, val dataSource: String?,
                                val isAdditional: Boolean, val isAutoSubmit: Boolean) : Question(Type.CHOICE, listOf(Answer.Type.CHOICE)), Parcelable {

        override fun toString(): String {
            return "QuestionSuggestChoice(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "arity=$arity, " +
                    "placeholder=$placeholder, " +
                    "dataSource=$dataSource, " +
                    "isAdditional=$isAdditional, " +
                    "isAutoSubmit=$isAutoSubmit" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<SuggestChoiceQuestion> = object : Parcelable.Creator<SuggestChoiceQuestion> {

                override fun createFromParcel(source: Parcel): SuggestChoiceQuestion {
                    // The element type of the checks list is inferred as Check from the
                    // constructor parameter. The arity name must be a constant of Arity, or
                    // valueOf throws.
                    return SuggestChoiceQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(SuggestChoiceQuestion::class.java.classLoader),
                            Arity.valueOf(source.readString()),
                            source.readString(),
                            source.readString(),
                            source.readInt() != 0,
                            source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<SuggestChoiceQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * No presence flags are needed: both strings may be null and writeString handles that
         * itself.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            dest.writeString(arity.name)
            dest.writeString(placeholder)
            dest.writeString(dataSource)
            dest.writeInt(if (isAdditional) 1 else 0)
            dest.writeInt(if (isAutoSubmit) 1 else 0)
        }

        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is SuggestChoiceQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || arity != other.arity
                            || placeholder != other.placeholder
                            || dataSource != other.dataSource
                            || isAdditional != other.isAdditional
                            || isAutoSubmit != other.isAutoSubmit)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + arity.hashCode()
            result = 31 * result + placeholder.hashCode()
            result = 31 * result + dataSource.hashCode()
            result = 31 * result + (if (isAdditional) 1 else 0)
            result = 31 * result + (if (isAutoSubmit) 1 else 0)
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Free-input question whose Type the caller chooses and hands to the base constructor. As a
     * result, Question.type equals questionType and answerTypes holds the single answerType.
     * maxTextSize and showLimitTextOn are plain ints with no range checks here.
     */
    class InputQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val questionType: Type, val answerType: Answer.Type,
                        val isMultiline: Boolean, val placeholder: String?, val inputMode: InputMode?, val layoutStyle: LayoutStyle,
                        val isAdditional: Boolean, val maxTextSize: Int, val showLimitTextOn: Int) : Question(questionType, listOf(answerType)), Parcelable {

        override fun toString(): String {
            return "QuestionInput(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "questionType=$questionType, " +
                    "answerType=$answerType, " +
                    "isMultiline=$isMultiline, " +
                    "placeholder=$placeholder, " +
                    "inputMode=$inputMode, " +
                    "layoutStyle=$layoutStyle, " +
                    "isAdditional=$isAdditional, " +
                    "maxTextSize=$maxTextSize, " +
                    "showLimitTextOn=$showLimitTextOn" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<InputQuestion> = object : Parcelable.Creator<InputQuestion> {

                override fun createFromParcel(source: Parcel): InputQuestion {
                    // questionType and answerType both come back through valueOf on stored names.
                    // inputMode is the only optional enum, so its flag is read before its name.
                    // The last two ints are maxTextSize and then showLimitTextOn.
                    return InputQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(InputQuestion::class.java.classLoader),
                            Type.valueOf(source.readString()),
                            Answer.Type.valueOf(source.readString()),
                            source.readInt() != 0,
                            source.readString(),
                            if (source.readInt() != 0) InputMode.valueOf(source.readString()) else null,
                            LayoutStyle.valueOf(source.readString()),
                            source.readInt() != 0,
                            source.readInt(),
                            source.readInt()
                    )
                }

                override fun newArray(size: Int): Array<InputQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            // The type is written by name so the reader can call Type.valueOf; getApi's strings
            // play no part in the parcel.
            dest.writeString(questionType.name)
            dest.writeString(answerType.name)
            dest.writeInt(if (isMultiline) 1 else 0)
            dest.writeString(placeholder)
            // Present values are written as 1 and the mode name, absent ones as 0 alone. As in
            // ChoiceQuestion, the let block returns Unit, so run fires only when inputMode is
            // null.
            inputMode?.let {
                dest.writeInt(1)
                dest.writeString(it.name)
            } ?: run {
                dest.writeInt(0)
            }
            // layoutStyle is required, so it is written by name without a flag and must never be
            // skipped by the reader.
            dest.writeString(layoutStyle.name)
            dest.writeInt(if (isAdditional) 1 else 0)
            dest.writeInt(maxTextSize)
            dest.writeInt(showLimitTextOn)
        }

        /**
         * Compares all twelve fields, including both type values, so two questions with equal text
         * settings but different answerType are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is InputQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || questionType != other.questionType
                            || answerType != other.answerType
                            || isMultiline != other.isMultiline
                            || placeholder != other.placeholder
                            || inputMode != other.inputMode
                            || layoutStyle != other.layoutStyle
                            || isAdditional != other.isAdditional
                            || maxTextSize != other.maxTextSize
                            || showLimitTextOn != other.showLimitTextOn)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + questionType.hashCode()
            result = 31 * result + answerType.hashCode()
            result = 31 * result + (if (isMultiline) 1 else 0)
            result = 31 * result + placeholder.hashCode()
            // A null inputMode adds 0 here; the enum values that are present add identity-based
            // hash codes.
            result = 31 * result + inputMode.hashCode()
            result = 31 * result + layoutStyle.hashCode()
            result = 31 * result + (if (isAdditional) 1 else 0)
            result = 31 * result + maxTextSize
            result = 31 * result + showLimitTextOn
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * NUMBER question with an arity, a list of NumberView and a list of NumberUnit. Both lists are
     * non-null and written as counted typed lists. isAdditional sits between the two lists in the
     * parcel, so the reader must take the flag before reading units.
     */
    class NumberQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val arity: Arity,
                         val views: List<NumberView>, val isAdditional: Boolean, val units: List<NumberUnit>) : Question(Type.NUMBER, listOf(Answer.Type.NUMBER)), Parcelable {

        override fun toString(): String {
            return "QuestionNumber(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "arity=$arity, " +
                    "views=$views, " +
                    "isAdditional=$isAdditional, " +
                    "units=$units" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<NumberQuestion> = object : Parcelable.Creator<NumberQuestion> {

                override fun createFromParcel(source: Parcel): NumberQuestion {
                    // The views list uses NumberView.CREATOR and the units list uses
                    // NumberUnit.CREATOR. Each creator reads only its element contents, because no
                    // class names were written.
                    return NumberQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(NumberQuestion::class.java.classLoader),
                            Arity.valueOf(source.readString()),
                            source.createTypedArrayListImpl(NumberView.CREATOR),
                            source.readInt() != 0,
                            source.createTypedArrayListImpl(NumberUnit.CREATOR)
                    )
                }

                override fun newArray(size: Int): Array<NumberQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Empty views or units lists are written as a count of 0 alone and come back as empty
         * lists, not null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            dest.writeString(arity.name)
            dest.writeTypedListImpl(views)
            dest.writeInt(if (isAdditional) 1 else 0)
            dest.writeTypedListImpl(units)
        }

        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is NumberQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || arity != other.arity
                            || views != other.views
                            || isAdditional != other.isAdditional
                            || units != other.units)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + arity.hashCode()
            result = 31 * result + views.hashCode()
            result = 31 * result + (if (isAdditional) 1 else 0)
            result = 31 * result + units.hashCode()
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * DATE question. placeholders is a nullable string list, and minDate is a nullable joda
     * DateTime sent through Java serialization. In the parcel: id, title, checks, the arity name,
     * the layout name, the placeholders, the serialized minDate, then isAdditional.
     */
    class DateQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val arity: Arity, val dateLayout: DateLayout,
                       val placeholders: List<String>?, val minDate: DateTime?, val isAdditional: Boolean) : Question(Type.DATE, listOf(Answer.Type.DATE)), Parcelable {

        override fun toString(): String {
            return "QuestionDate(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "arity=$arity, " +
                    "dateLayout=$dateLayout, " +
                    "placeholders=$placeholders, " +
                    "minDate=$minDate, " +
                    "isAdditional=$isAdditional" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<DateQuestion> = object : Parcelable.Creator<DateQuestion> {

                override fun createFromParcel(source: Parcel): DateQuestion {
                    // createStringArrayList returns null for a list written as null, so
                    // placeholders keeps the difference between null and empty. readSerializable
                    // gives back a null minDate as null, and the cast to DateTime? accepts that.
                    return DateQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(DateQuestion::class.java.classLoader),
                            Arity.valueOf(source.readString()),
                            DateLayout.valueOf(source.readString()),
                            source.createStringArrayList(),
                            source.readSerializable() as DateTime?,
                            source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<DateQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            dest.writeString(arity.name)
            dest.writeString(dateLayout.name)
            // writeStringList writes a count and each string, or a null marker when the list
            // itself is null.
            dest.writeStringList(placeholders)
            // joda DateTime implements Serializable, so writeSerializable can store it whole,
            // including its chronology and zone. A null minDate is written as a marker.
            dest.writeSerializable(minDate)
            dest.writeInt(if (isAdditional) 1 else 0)
        }

        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is DateQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || arity != other.arity
                            || dateLayout != other.dateLayout
                            || placeholders != other.placeholders
                            || minDate != other.minDate
                            || isAdditional != other.isAdditional)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        /**
         * A null placeholders list and a null minDate each add 0 to the hash.
         */
        override fun hashCode(): Int {
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + arity.hashCode()
            result = 31 * result + dateLayout.hashCode()
            result = 31 * result + placeholders.hashCode()
            result = 31 * result + minDate.hashCode()
            result = 31 * result + (if (isAdditional) 1 else 0)
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * TIME question with a non-null list of TimeView and an optional default placeholder. In the
     * parcel: id, title, checks, the arity name, the views, the placeholder, then isAdditional.
     */
    class TimeQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val arity: Arity, val views: List<TimeView>,
                       val defaultPlaceholder: String?, val isAdditional: Boolean) : Question(Type.TIME, listOf(Answer.Type.TIME)), Parcelable {

        override fun toString(): String {
            return "QuestionTime(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "arity=$arity, " +
                    "views=$views, " +
                    "defaultPlaceholder=$defaultPlaceholder, " +
                    "isAdditional=$isAdditional" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<TimeQuestion> = object : Parcelable.Creator<TimeQuestion> {

                override fun createFromParcel(source: Parcel): TimeQuestion {
                    // views comes from TimeView.CREATOR; the nullable defaultPlaceholder is read
                    // next with readString before the final flag.
                    return TimeQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(TimeQuestion::class.java.classLoader),
                            Arity.valueOf(source.readString()),
                            source.createTypedArrayListImpl(TimeView.CREATOR),
                            source.readString(),
                            source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<TimeQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            dest.writeString(arity.name)
            dest.writeTypedListImpl(views)
            dest.writeString(defaultPlaceholder)
            dest.writeInt(if (isAdditional) 1 else 0)
        }

        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is TimeQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || arity != other.arity
                            || views != other.views
                            || defaultPlaceholder != other.defaultPlaceholder
                            || isAdditional != other.isAdditional)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + arity.hashCode()
            result = 31 * result + views.hashCode()
            result = 31 * result + defaultPlaceholder.hashCode()
            result = 31 * result + (if (isAdditional) 1 else 0)
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Takes two answer kinds, DATE then TIME, in answerTypes. Unlike DateQuestion, minDate here is
     * a nullable String and is written with writeString. There are separate nullable placeholders
     * for the date part and the time part.
     */
    class DateTimeQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val arity: Arity, val placeholderDate: String?,
                           val placeholderTime: String?, val minDate: String?, val views: List<DateView>, val isAdditional: Boolean) :
            Question(Type.DATE_TIME, listOf(Answer.Type.DATE, Answer.Type.TIME)), Parcelable {

        override fun toString(): String {
            return "QuestionDateTime(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "arity=$arity, " +
                    "placeholderDate=$placeholderDate, " +
                    "placeholderTime=$placeholderTime, " +
                    "minDate=$minDate, " +
                    "views=$views, " +
                    "isAdditional=$isAdditional" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<DateTimeQuestion> = object : Parcelable.Creator<DateTimeQuestion> {

                override fun createFromParcel(source: Parcel): DateTimeQuestion {
                    // The three readString calls fill placeholderDate, placeholderTime and minDate
                    // in that order. views then comes from DateView.CREATOR, followed by
                    // isAdditional.
                    return DateTimeQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(DateTimeQuestion::class.java.classLoader),
                            Arity.valueOf(source.readString()),
                            source.readString(),
                            source.readString(),
                            source.readString(),
                            source.createTypedArrayListImpl(DateView.CREATOR),
                            source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<DateTimeQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            dest.writeString(arity.name)
            dest.writeString(placeholderDate)
            dest.writeString(placeholderTime)
            // minDate travels as text here. A DateTime-valued minDate like DateQuestion's would
            // need a different write and read pair.
            dest.writeString(minDate)
            dest.writeTypedListImpl(views)
            dest.writeInt(if (isAdditional) 1 else 0)
        }

        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is DateTimeQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || arity != other.arity
                            || placeholderDate != other.placeholderDate
                            || placeholderTime != other.placeholderTime
                            || minDate != other.minDate
                            || views != other.views
                            || isAdditional != other.isAdditional)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + arity.hashCode()
            result = 31 * result + placeholderDate.hashCode()
            result = 31 * result + placeholderTime.hashCode()
            result = 31 * result + minDate.hashCode()
            result = 31 * result + views.hashCode()
            result = 31 * result + (if (isAdditional) 1 else 0)
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * SCHEDULE question with no arity and no isAdditional. days and timeSlots are non-null typed
     * lists read back with ScheduleDay.CREATOR and TimeSlot.CREATOR, and hintForTimeTable is a
     * nullable string at the end of the parcel.
     */
    class ScheduleQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val days: List<ScheduleDay>,
                           val timeSlots: List<TimeSlot>, val hintForTimeTable: String?) : Question(Type.SCHEDULE, listOf(Answer.Type.SCHEDULE)), Parcelable {

        override fun toString(): String {
            return "QuestionSchedule(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "days=$days, " +
                    "timeSlots=$timeSlots, " +
                    "hintForTimeTable=$hintForTimeTable" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<ScheduleQuestion> = object : Parcelable.Creator<ScheduleQuestion> {

                override fun createFromParcel(source: Parcel): ScheduleQuestion {
                    // days has to be read before timeSlots. Both use the same count-then-contents
                    // layout, so reading them the other way round would hand day data to the
                    // TimeSlot creator.
                    return ScheduleQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(ScheduleQuestion::class.java.classLoader),
                            source.createTypedArrayListImpl(ScheduleDay.CREATOR),
                            source.createTypedArrayListImpl(TimeSlot.CREATOR),
                            source.readString()
                    )
                }

                override fun newArray(size: Int): Array<ScheduleQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            dest.writeTypedListImpl(days)
            dest.writeTypedListImpl(timeSlots)
            dest.writeString(hintForTimeTable)
        }

        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                // Compares both lists element by element, so the same days in a different order
                // make two schedules unequal.
                if (other is ScheduleQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || days != other.days
                            || timeSlots != other.timeSlots
                            || hintForTimeTable != other.hintForTimeTable)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + days.hashCode()
            result = 31 * result + timeSlots.hashCode()
            result = 31 * result + hintForTimeTable.hashCode()
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * CODE question. destination and placeholder are nullable strings, variant is a required
     * CodeVariant, and timeout and inputMode are optional values behind presence ints. In the
     * parcel: id, title, checks, destination, the variant name, isAutoSubmit, timeout, inputMode,
     * placeholder, then isAdditional.
     */
    class CodeQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val destination: String?, val variant: CodeVariant,
                       val isAutoSubmit: Boolean, val timeout: Int?, val inputMode: InputMode?, val placeholder: String?, val isAdditional: Boolean) : Question(Type.CODE, listOf(Answer.Type.CODE)), Parcelable {

        override fun toString(): String {
            return "QuestionCode(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "destination=$destination, " +
                    "variant=$variant, " +
                    "isAutoSubmit=$isAutoSubmit, " +
                    "timeout=$timeout, " +
                    "inputMode=$inputMode, " +
                    "placeholder=$placeholder, " +
                    "isAdditional=$isAdditional" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<CodeQuestion> = object : Parcelable.Creator<CodeQuestion> {

                override fun createFromParcel(source: Parcel): CodeQuestion {
                    // timeout reads a flag and then an int only when the flag is 1. A timeout of
                    // 60 was written as 1, 60; a null timeout as 0 alone. This keeps a real 0
                    // distinct from null.
                    return CodeQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(CodeQuestion::class.java.classLoader),
                            source.readString(),
                            CodeVariant.valueOf(source.readString()),
                            source.readInt() != 0,
                            if (source.readInt() != 0) source.readInt() else null,
                            if (source.readInt() != 0) InputMode.valueOf(source.readString()) else null,
                            source.readString(),
                            source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<CodeQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            dest.writeString(destination)
            dest.writeString(variant.name)
            dest.writeInt(if (isAutoSubmit) 1 else 0)
            // A timeout of 0 is written as 1, 0 and reads back as 0, not null. The let block ends
            // in writeInt, which returns Unit, so run fires only for null.
            timeout?.let {
                dest.writeInt(1)
                dest.writeInt(it)
            } ?: run {
                dest.writeInt(0)
            }
            // inputMode uses the same flag-then-name pattern as in InputQuestion, right after
            // timeout.
            inputMode?.let {
                dest.writeInt(1)
                dest.writeString(it.name)
            } ?: run {
                dest.writeInt(0)
            }
            dest.writeString(placeholder)
            dest.writeInt(if (isAdditional) 1 else 0)

        }

        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is CodeQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || destination != other.destination
                            || variant != other.variant
                            || isAutoSubmit != other.isAutoSubmit
                            || timeout != other.timeout
                            || inputMode != other.inputMode
                            || placeholder != other.placeholder
                            || isAdditional != other.isAdditional)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + destination.hashCode()
            result = 31 * result + variant.hashCode()
            result = 31 * result + (if (isAutoSubmit) 1 else 0)
            // A null timeout and a timeout of 0 both add 0 here; equals still tells them apart.
            result = 31 * result + timeout.hashCode()
            result = 31 * result + inputMode.hashCode()
            result = 31 * result + placeholder.hashCode()
            result = 31 * result + (if (isAdditional) 1 else 0)
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * The layout is id, title, checks and arity, with the kinds and formats of files taken and
     * the limits of their count and sizes (MB).
     */
    class PhotoQuestion(
        override val id: Int, val title: String?, override val checks: List<Check>, val arity: Arity,
        val fileTypes: List<WizardFileType> = listOf(WizardFileType.IMAGE), val allowedFormats: List<String> = emptyList(),
        val maxFilesCount: Int = Int.MAX_VALUE, val maxFileSizeMb: Int = Int.MAX_VALUE, val maxFilesSizeMb: Int = Int.MAX_VALUE
    ) : Question(Type.FILE, listOf(Answer.Type.FILE)), Parcelable {

        /**
         * Prints only id, title, checks and arity.
         */
        override fun toString(): String {
            return "QuestionPhoto(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "arity=$arity" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<PhotoQuestion> = object : Parcelable.Creator<PhotoQuestion> {

                override fun createFromParcel(source: Parcel): PhotoQuestion {
                    // The two string lists are forced non-null with !!, which holds because
                    // writeToParcel writes the non-null fileTypes and allowedFormats. File types
                    // come back by mapping each name through WizardFileType.valueOf. The three
                    // ints are read as maxFilesCount, maxFileSizeMb, maxFilesSizeMb.
                    return PhotoQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(PhotoQuestion::class.java.classLoader),
                            Arity.valueOf(source.readString()),
                            source.createStringArrayList()!!.map { WizardFileType.valueOf(it) },
                            source.createStringArrayList()!!,
                            source.readInt(), source.readInt(), source.readInt()
                    )
                }

                override fun newArray(size: Int): Array<PhotoQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            dest.writeString(arity.name)
            // Stores each WizardFileType by name. With the default fileTypes this writes a
            // one-element list holding the IMAGE constant's name.
            dest.writeStringList(fileTypes.map { it.name })
            dest.writeStringList(allowedFormats)
            // The Int.MAX_VALUE defaults are written as they are, so a question built without
            // limits reads back with the same three values.
            dest.writeInt(maxFilesCount)
            dest.writeInt(maxFileSizeMb)
            dest.writeInt(maxFilesSizeMb)
        }

        /**
         * Compares all nine fields, including file types, formats and the three limits.
         */
        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is PhotoQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || arity != other.arity
                            || fileTypes != other.fileTypes
                            || allowedFormats != other.allowedFormats
                            || maxFilesCount != other.maxFilesCount
                            || maxFileSizeMb != other.maxFileSizeMb
                            || maxFilesSizeMb != other.maxFilesSizeMb)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            // Uses id, title, checks and arity only. equals also compares all of these, so
            // questions that are equal still hash alike.
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + arity.hashCode()
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * MAP question that passes an empty answerTypes list and holds a list of MapMarker. Both
     * checks and markers go through writeParcelableListImpl, so each marker is stored with its
     * class name.
     */
    class MapQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val markers: List<MapMarker>) : Question(Type.MAP, listOf()) {

        override fun toString(): String {
            return "QuestionMap(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "markers=$markers" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<MapQuestion> = object : Parcelable.Creator<MapQuestion> {

                override fun createFromParcel(source: Parcel): MapQuestion {
                    // Both list reads infer their element type from the constructor parameters,
                    // first Check and then MapMarker. The question class's loader resolves each
                    // stored class name.
                    return MapQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(MapQuestion::class.java.classLoader),
                            source.readParcelableArrayListImpl(MapQuestion::class.java.classLoader))
                }

                override fun newArray(size: Int): Array<MapQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            // markers come after checks, and both lists carry class names. The reader therefore
            // needs no creator, only a loader.
            dest.writeParcelableListImpl(markers, flags)
        }

        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is MapQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || markers != other.markers)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        /**
         * With no markers and no checks, the two list steps each add 1, the hash of an empty list.
         */
        override fun hashCode(): Int {
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + markers.hashCode()
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * GEO question with an optional default MapMarker, an optional bounding box, a non-null list
     * of earlier GeoAnswer values, a radius int and an optional precision. In the parcel: id,
     * title, checks, the default point, the bounding box, recentAddresses, maxAddressRadius, then
     * precision behind a flag.
     */
    class GeoQuestion(override val id: Int, val title: String?, override val checks: List<Check>, val defaultPoint: MapMarker?, val mapBoundingBox: GeoPoint?, val recentAddresses: List<Answer.GeoAnswer>, val maxAddressRadius: Int, val precision: Int?) : Question(Type.GEO, listOf(Answer.Type.GEO)) {

        override fun toString(): String {
            return "QuestionGeo(" +
                    "id=$id, " +
                    "title=$title, " +
                    "checks=$checks, " +
                    "defaultPoint=$defaultPoint, " +
                    "mapBoundingBox=$mapBoundingBox, " +
                    "recentAddresses=$recentAddresses, " +
                    "maxAddressRadius=$maxAddressRadius, " +
                    "precision=$precision" +
                    ")"
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<GeoQuestion> = object : Parcelable.Creator<GeoQuestion> {

                override fun createFromParcel(source: Parcel): GeoQuestion {
                    // defaultPoint and mapBoundingBox each come from readParcelable and are null
                    // if written as null. recentAddresses is rebuilt with
                    // Answer.GeoAnswer.CREATOR. precision reads its flag before its value.
                    return GeoQuestion(
                            source.readInt(),
                            source.readString(),
                            source.readParcelableArrayListImpl(GeoQuestion::class.java.classLoader),
                            source.readParcelable(GeoQuestion::class.java.classLoader),
                            source.readParcelable(GeoQuestion::class.java.classLoader),
                            source.createTypedArrayListImpl(Answer.GeoAnswer.CREATOR),
                            source.readInt(),
                            if (source.readInt() != 0) source.readInt() else null
                    )
                }

                override fun newArray(size: Int): Array<GeoQuestion?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeParcelableListImpl(checks, flags)
            // writeParcelable stores the class name and the contents, or a null marker. That lets
            // the two optional objects skip the 1/0 flags that precision needs.
            dest.writeParcelable(defaultPoint, flags)
            dest.writeParcelable(mapBoundingBox, flags)
            // recentAddresses elements are written through their own writeToParcel without class
            // names, so the reader must pass GeoAnswer's creator at this position.
            dest.writeTypedListImpl(recentAddresses)
            dest.writeInt(maxAddressRadius)
            // precision 5 is written as 1, 5, and a null precision as 0 alone. The let block
            // returns Unit, so run fires only for null.
            precision?.let {
                dest.writeInt(1)
                dest.writeInt(it)
            } ?: run {
                dest.writeInt(0)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this !== other) {
                if (other is GeoQuestion) {
                    if (id != other.id
                            || title != other.title
                            || checks != other.checks
                            || defaultPoint != other.defaultPoint
                            || mapBoundingBox != other.mapBoundingBox
                            || recentAddresses != other.recentAddresses
                            || maxAddressRadius != other.maxAddressRadius
                            || precision != other.precision)
                        return false
                } else {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            var result: Int = id
            result = 31 * result + title.hashCode()
            result = 31 * result + checks.hashCode()
            result = 31 * result + defaultPoint.hashCode()
            result = 31 * result + mapBoundingBox.hashCode()
            result = 31 * result + recentAddresses.hashCode()
            result = 31 * result + maxAddressRadius
            // A null precision adds 0, the same as a precision of 0; equals still tells the two
            // apart.
            result = 31 * result + precision.hashCode()
            return result
        }

        override fun describeContents(): Int {
            return 0
        }
    }
}

// Writes the list size, then every element with writeParcelable.
private fun Parcel.writeParcelableListImpl(list: List<Parcelable>, flags: Int) {
    // The count comes first so the reader can size its list and knows how many elements follow. An
    // empty list writes just 0.
    writeInt(list.size)
    for (item in list) {
        // writeParcelable also writes each element's class name before its contents, so elements
        // of different Parcelable classes can share one list.
        writeParcelable(item, flags)
    }
}

// Writes the list size, then every element's own contents without a presence marker.
private fun Parcel.writeTypedListImpl(list: List<Parcelable>) {
    // Uses the same counted layout as writeParcelableListImpl, but element contents follow
    // directly, so the two formats cannot be read with each other's reader.
    writeInt(list.size)
    for (item in list) {
        // Passes flags 0, not any flags the caller had. The element class name is not written, so
        // the reader must supply the matching creator.
        item.writeToParcel(this, 0)
    }
}

// Reads a list written by writeParcelableListImpl.
@Suppress("UNCHECKED_CAST")
private fun <T : Parcelable> Parcel.readParcelableArrayListImpl(loader: ClassLoader?): ArrayList<T> {
    // A count of 0 returns an empty list without reading further. A negative count makes the
    // ArrayList constructor throw IllegalArgumentException.
    var size = readInt()
    val list = ArrayList<T>(size)
    // Counts down to zero, reading one element per step. With a count of 3 it reads three elements
    // and leaves the parcel positioned just past the list, ready for the next field.
    while (size != 0) {
        // readParcelable finds each element's class from its stored name using the given loader.
        // The result is then cast to T, and that cast is unchecked, which the Suppress annotation
        // silences.
        list.add(readParcelable<T>(loader) as T)
        size--
    }
    return list
}

// Reads a list written by writeTypedListImpl.
private fun <T> Parcel.createTypedArrayListImpl(creator: Parcelable.Creator<T>): ArrayList<T> {
    // Uses the same count-then-elements loop as readParcelableArrayListImpl. Each element comes
    // from creator.createFromParcel, which reads only the element's contents.
    var size = readInt()
    val list = ArrayList<T>(size)
    while (size != 0) {
        // The creator decides how much each element consumes. A creator that does not match the
        // written type desynchronizes every read after this list.
        list.add(creator.createFromParcel(this))
        size--
    }
    return list
}
