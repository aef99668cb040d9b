/*
 * Image view that loads a photo URL through the shared image loader as a circle-cropped avatar,
 * passing a round photo placeholder drawable.
 */
package ru.quarevio.client.core.designsystem

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import ru.quarevio.ImageTransformations
import ru.quarevio.client.R
import ru.quarevio.client.core.imageloading.load

class RoundPhoto @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs, 0) {

    fun setPhoto(photo: String?) {
        load(photo, R.drawable.ds_round_photo_placeholder, transformations = listOf(ImageTransformations.CircleAvatarTransformation))
    }
}
