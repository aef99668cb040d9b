/*
 * Represents one slide setting: a Type and its raw string value, parceled as the type name then
 * the value. The boolean reading of the value is computed once, at construction. Type pairs each
 * setting with the key string it is known by and a Priority, and InputMode pairs input modes with
 * autofill hint strings.
 */
package ru.quarevio.android.wizardold.objects

import android.os.Parcel
import android.os.Parcelable

class Setting(val type: Type, val value: String): Parcelable {

    /**
     * Exact, case-sensitive match: "true" and "yes" give true, while "True" or "1" give false.
     */
    val isEnabled = value == "true" || value == "yes"
    /**
     * Same result as isEnabled under another name.
     */
    val enabled: Boolean get() = isEnabled

    override fun toString() = "Setting(type=$type, value=$value)"

    override fun describeContents() = 0

    /**
     * Equal only when both type and value match; hashCode combines the same two fields as 31 *
     * type hash + value hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        other as? Setting ?: return false
        if (type != other.type) {
            return false
        }
        if (value != other.value) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(type.name)
        writeString(value)
    }

    companion object {

        @JvmField val CREATOR = SettingCreator()
    }

    class SettingCreator: Parcelable.Creator<Setting> {

        /**
         * Reads the type name before the value, mirroring writeToParcel; an unknown name makes
         * Type.valueOf throw IllegalArgumentException.
         */
        override fun createFromParcel(source: Parcel): Setting = source.run {
            Setting(Type.valueOf(source.readString()!!), source.readString()!!)
        }

        override fun newArray(size: Int) = arrayOfNulls<Setting>(size)
    }

    /**
     * autofillHint gives the hint string for each input mode.
     */
    enum class InputMode(val autofillHint: String) {

        PHONE("phoneNumber"),
        NAME("personName"),
        EMAIL("emailAddress"),
        ;

        companion object
    }

    /**
     * Ordinals follow declaration order: NONE 0, LOW 1, HIGH 2.
     */
    enum class Priority {

        NONE,
        LOW,
        HIGH,
    }

    /**
     * Each setting type has key, the string it is known by, and a Priority; most are NONE, with
     * HIGH only on TITLE_INFO, HINT_LONG and IMG_BEFORE.
     */
    enum class Type(val key: String, val priority: Priority) {

        PLACEHOLDER("placeholder", Priority.NONE),
        TEXT("text", Priority.NONE),
        TITLE_INFO("titleInfo", Priority.HIGH),
        LABEL_INFO("labelInfo", Priority.LOW),
        LABEL_WARNING("labelWarning", Priority.LOW),
        INPUT_SUFFIX("inputSuffix", Priority.NONE),
        INPUT_MODE("inputMode", Priority.NONE),
        NEXT_BUTTON_LABEL("nextButtonLabel", Priority.NONE),
        STYLE("style", Priority.NONE),
        HINT_SHORT("hint.short", Priority.NONE),
        HINT_LONG("hint.long", Priority.HIGH),
        HINT_LONG_STYLE("hint.long.style", Priority.NONE),
        MIN_DATE("minDate", Priority.NONE),
        MAX_DATE("maxDate", Priority.NONE),
        SELECTION_MODE("selectionMode", Priority.NONE),
        IMG_AFTER("img.after", Priority.LOW),
        IMG_BEFORE("img.before", Priority.HIGH),
        CROP_TOOL("cropTool", Priority.NONE),
        QUERY("query", Priority.NONE),
        QUERY_VARIABLES("query.variables", Priority.NONE),
        FREE_INPUT_DISABLES_OTHERS("freeInputDisablesOthers", Priority.NONE),
        BOLD_TEXT("boldText", Priority.NONE),
        TERM_OF_USE("termsOfUseUrl", Priority.LOW),
        HIDE_BACK("hideBackButton", Priority.NONE),
        PHONE("phone", Priority.NONE),
        COUNTDOWN_TIMER("canRetryAfter", Priority.NONE),
        AUTOSUBMIT("autosubmit", Priority.NONE),
        SMS_SENT("smsSent", Priority.NONE),
        EMPTY_RESULTS_ERROR_TEXT("emptyResultsErrorText", Priority.NONE),
        INPUT_PREFIX("inputPrefix", Priority.NONE),
        INPUT_PREFIX_PLACEHOLDER("inputPrefixPlaceholder", Priority.NONE),
        ALWAYS_SHOW_SUGGESTIONS("alwaysShowSuggestions", Priority.NONE),
        TAGS_DATA_SOURCE("tagsDatasource", Priority.NONE),
        NEED_EXAMPLE_LABEL("needExampleLabel", Priority.NONE),
        DURATION_LABEL("durationLabel", Priority.NONE),
        UNIT("unit", Priority.NONE),
        TITLE_STYLE("titleStyle", Priority.NONE),
        LAYOUT("layout", Priority.NONE),
        MIN("min", Priority.NONE),
        MAX("max", Priority.NONE),
        INTERVAL("interval", Priority.NONE),
        TIME_ZONE("timeZoneWarning", Priority.NONE),
        MAP_BOUNDING_BOX("boundedByCoords", Priority.NONE),
        ;

        companion object
    }
}
