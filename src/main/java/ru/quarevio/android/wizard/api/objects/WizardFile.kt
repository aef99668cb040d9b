/*
 * Holds a file's URL, type and optional name as a value object that works with
 * kotlinx.serialization and with Parcel. writeToParcel writes the URL, the type's enum name and
 * the file name in that order, and FileCreator reads them back in the same order; equality and
 * hashing cover all three fields.
 */
package ru.quarevio.android.wizard.api.objects

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
class WizardFile(
    val url: String,
    val fileType: WizardFileType,
    val fileName: String?
) : Parcelable {

    override fun toString() = StringBuilder("WizardFile(url=")
        .append(url)
        .append(", fileType=")
        .append(fileType)
        .append(", fileName=")
        .append(fileName)
        .append(')')
        .toString()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is WizardFile) {
            return false
        } else if (url != other.url) {
            return false
        } else if (fileType != other.fileType) {
            return false
        } else if (fileName != other.fileName) {
            return false
        }
        return true
    }

    /**
     * A null fileName adds 0, so two files differing only in a null versus present name usually
     * hash differently.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + fileType.hashCode()
        result = 31 * result + (fileName?.hashCode() ?: 0)
        return result
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        // Stores the constant's name, so renaming a WizardFileType constant changes what is
        // written.
        dest.writeString(fileType.name)
        dest.writeString(fileName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WizardFile> = FileCreator()
    }

    class FileCreator : Parcelable.Creator<WizardFile> {
        override fun createFromParcel(source: Parcel): WizardFile {
            // valueOf throws IllegalArgumentException if the read name matches no WizardFileType
            // constant, and readString()!! throws on a null URL.
            return WizardFile(source.readString()!!, WizardFileType.valueOf(source.readString()!!), source.readString())
        }

        override fun newArray(size: Int): Array<WizardFile?> {
            return arrayOfNulls(size)
        }
    }
}
