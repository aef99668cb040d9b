/*
 * Holds the display settings for a comment on an answer variant and moves them across Android
 * Parcels. Nested enums pair each option with an API string, and Color and TextSize also carry
 * Android resource ids. writeToParcel stores enums by constant name and flags as ints, and CREATOR
 * reads the same nine values back in the same order, so the two must change together.
 */
package ru.quarevio.android.wizard.impl.objects.questions

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import ru.quarevio.client.R

class VariantComment(
    val text: String,
    val format: Format,
    val style: InfoStyle,
    val position: Position,
    val color: Color,
    val size: TextSize,
    val isGlued: Boolean,
    val isBold: Boolean,
    val isTooltip: Boolean
) : Parcelable {
    enum class Format(private val api: String) {
        TEXT("Text"),
        IMG("Img");

        companion object {
            val Format.getApi: String
                get() = api
        }
    }

    /**
     * API strings are lowercase while parcels carry the uppercase constant names, so the two forms
     * are not interchangeable.
     */
    enum class Position(private val api: String) {
        LEFT("left"),
        TOP("top"),
        RIGHT("right"),
        BOTTOM("bottom");

        companion object {
            val Position.getApi: String
                get() = api
        }
    }

    /**
     * res holds a color resource id rather than a color value; DEFAULT travels on the API as
     * "none".
     */
    enum class Color(private val api: String, @ColorRes val res: Int) {
        BLACK("black", R.color.text_black),
        GREEN("green", R.color.wizard_green),
        GRAY("gray", R.color.text_grey),
        WHITE("white", R.color.wizard_white),
        DEFAULT("none", R.color.wizard_text_dark);

        companion object {
            val Color.getApi: String
                get() = api
        }
    }

    /**
     * value is a private dimension resource id, readable only inside TextSize.
     */
    enum class TextSize(val api: String, @DimenRes private val value: Int) {
        SMALL("Small", R.dimen.wizard_variant_comment_small_text_size),
        MEDIUM("Medium", R.dimen.wizard_variant_comment_medium_text_size),
        LARGE("Large", R.dimen.wizard_variant_comment_large_text_size);

        companion object {}
    }

    override fun toString() =
        "VariantComment(text=$text, format=$format, style=$style," +
                " position=$position, color=$color, size=$size," +
                " isGlued=$isGlued, isBold=$isBold, isTooltip=$isTooltip)"

    /**
     * No file descriptors are written, so the content flags are zero.
     */
    override fun describeContents() = 0

    /**
     * Equal only when all nine properties match; the check order only decides how early a mismatch
     * returns.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VariantComment) return false
        if (text != other.text) return false
        if (format != other.format) return false
        if (style != other.style) return false
        if (position != other.position) return false
        if (color != other.color) return false
        if (size != other.size) return false
        if (isGlued != other.isGlued) return false
        if (isBold != other.isBold) return false
        if (isTooltip != other.isTooltip) return false
        return true
    }

    /**
     * Folds the same nine properties as equals with multiplier 31, booleans adding 1 or 0, so
     * equal comments hash equally.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + format.hashCode()
        result = 31 * result + style.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + (if (isGlued) 1 else 0)
        result = 31 * result + (if (isBold) 1 else 0)
        result = 31 * result + (if (isTooltip) 1 else 0)
        return result
    }

    /**
     * Writes text, the five enum names, then the three flags in fixed order; renaming a constant
     * breaks reading older parcels.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(format.name)
        dest.writeString(style.name)
        dest.writeString(position.name)
        dest.writeString(color.name)
        dest.writeString(size.name)
        dest.writeInt(if (isGlued) 1 else 0)
        dest.writeInt(if (isBold) 1 else 0)
        dest.writeInt(if (isTooltip) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VariantComment> {
            // Reads in write order; valueOf throws IllegalArgumentException on an unknown name,
            // and any nonzero int reads as true.
            override fun createFromParcel(source: Parcel): VariantComment {
                return VariantComment(
                    source.readString()!!,
                    Format.valueOf(source.readString()!!),
                    InfoStyle.valueOf(source.readString()!!),
                    Position.valueOf(source.readString()!!),
                    Color.valueOf(source.readString()!!),
                    TextSize.valueOf(source.readString()!!),
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0
                )
            }

            // Returns an array of the requested size filled with nulls.
            override fun newArray(size: Int): Array<VariantComment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
