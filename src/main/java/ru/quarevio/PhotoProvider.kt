package ru.quarevio

/** What holds a photo-upload slide's photos as shown (its grid's adapter). */
interface PhotoProvider {
    val photos: MutableList<Photo>
}
