/*
 * Ties each user gender to a label string, a placeholder drawable and its API string.
 * GenderSerializer writes UNKNOWN as null and other values as their API string. When reading, any
 * string is resolved through fromApiValue, and anything unrecognised falls back to UNKNOWN.
 */
package ru.quarevio.client.core.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import ru.quarevio.client.R

/**
 *    Пол пользователя
 */
@Serializable(with = Gender.GenderSerializer::class)
enum class Gender(@StringRes val stringRes: Int, @DrawableRes private val placeholderRes: Int, private val apiVal: String) {

    /**
     *    Пол не определён
     */
    UNKNOWN(R.string.user_gender_unknown, R.drawable.user_male_placeholder, ""),

    /**
     *    Мужской пол
     */
    MALE(R.string.user_gender_male, R.drawable.user_male_placeholder, "male"),

    /**
     *    Женский пол
     */
    FEMALE(R.string.user_gender_female, R.drawable.user_female_placeholder, "female");

    /**
     * Возвращает значение пола в виде значения API
     */
    fun getApiVal(): String {
        return apiVal
    }

    /**
     * Возвращает изображение, отображаемое по умолчанию для данного пола
     */
    @DrawableRes
    fun getPlaceholderRes(): Int {
        return placeholderRes
    }

    companion object {

        fun fromApiValue(apiVal: String?): Gender {
            // The API string is uppercased and matched to the constant name, so "male" or "Male"
            // gives MALE, while null or unrecognised text ends in UNKNOWN.
            return apiVal?.toUpperCase()?.let {
                try {
                    valueOf(it)
                } catch (ignored: IllegalArgumentException) {
                    null
                }
            } ?: UNKNOWN
        }

    }

    object GenderSerializer : KSerializer<Gender> {

        /**
         * The descriptor declares a plain string, which matches the API string written for known
         * genders.
         */
        override val descriptor = PrimitiveSerialDescriptor("Gender", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: Gender) {
            // UNKNOWN is written as null instead of its API string, while other values write a
            // not-null mark followed by the string.
            if (value == UNKNOWN) {
                encoder.encodeNull()
            } else {
                encoder.encodeNotNullMark()
                encoder.encodeString(value.apiVal)
            }
        }

        override fun deserialize(decoder: Decoder): Gender {
            // Decoded text goes through fromApiValue, so an unexpected value becomes UNKNOWN
            // instead of failing.
            return fromApiValue(decoder.decodeString())
        }

    }

}
